/*
 * Passes a successful reverse-geocoding result to BDMapBaseActivity.onReverseGeocoded; forward
 * geocoding results are ignored.
 */
package com.dalsabex.park.activity;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class ReverseGeocodeListener implements OnGetGeoCoderResultListener {
	final BDMapBaseActivity	activity;

	ReverseGeocodeListener(final BDMapBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result, or a result without address detail, is dropped silently and
		// onReverseGeocoded is not called.
		if((null != result) && (null != result.getAddressDetail())) {
			// 地址解析成功
			this.activity.onReverseGeocoded(result.getAddress(), result.getAddressDetail());
		}
	}
}
