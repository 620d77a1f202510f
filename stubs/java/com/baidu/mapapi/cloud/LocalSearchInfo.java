// Stand-in for the Baidu map SDK's LocalSearchInfo: a search of the geotable within a region.
package com.baidu.mapapi.cloud;

public class LocalSearchInfo {

	public String ak;
	public int geoTableId;
	public String region;
	public String q;
	public int pageIndex;
	public int pageSize = 10;
}
