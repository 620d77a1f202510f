// Stand-in for the Baidu map SDK's MyLocationConfiguration: how "my location" is shown; the stand-in map shows nothing.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	/**
	 * All three arguments are ignored; the SDK keeps them to style the location mark.
	 */
	public MyLocationConfiguration(LocationMode mode, boolean showDirection, BitmapDescriptor icon) {
	}
}
