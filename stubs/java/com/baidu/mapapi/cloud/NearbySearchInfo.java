// Stand-in for the Baidu map SDK's NearbySearchInfo: a search of the geotable around "lng,lat".
package com.baidu.mapapi.cloud;

public class NearbySearchInfo {

	public String ak;
	public int geoTableId;
	public String q;
	public String location;
	public int radius = 1000;
	public int pageIndex;
	public int pageSize = 10;
}
