// Stand-in for the Baidu map SDK's CloudSearchResult: one page of an LBS cloud search.
package com.baidu.mapapi.cloud;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchResult {

	/** 0 on success. */
	public int status;
	/** Number of points in poiList. */
	public int size;
	public List<CloudPoiInfo> poiList = new ArrayList<CloudPoiInfo>();
}
