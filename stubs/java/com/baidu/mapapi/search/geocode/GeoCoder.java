// Stand-in for the Baidu map SDK's GeoCoder: the app registers a listener but sends no request.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {

	OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	/**
	 * The listener is stored but never called.
	 */
	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
