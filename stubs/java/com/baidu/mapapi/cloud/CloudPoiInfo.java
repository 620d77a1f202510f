// Stand-in for the Baidu map SDK's CloudPoiInfo: one row of the LBS cloud geotable.
package com.baidu.mapapi.cloud;

import java.util.HashMap;
import java.util.Map;

public class CloudPoiInfo {

	public String title;
	public String address;
	public double latitude;
	public double longitude;
	/** The table's own columns. */
	public Map<String, Object> extras = new HashMap<String, Object>();
}
