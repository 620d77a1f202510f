/*
 * Handles the forward-geocoding answer for a searched place. On success it stores the coordinates
 * in the activity's currentSearch and starts a nearby cloud search at that point. On failure it
 * shows a no-result toast and dismisses the progress indicator.
 */
package com.dalsabex.park.activity;

import android.widget.Toast;

import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

class GeoCodeListener implements OnGetGeoCoderResultListener {
	final MapSearchActivity	activity;

	GeoCodeListener(final MapSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if((result != null) && (SearchResult.ERRORNO.NO_ERROR == result.error)) {
			// currentSearch must already be non-null here, because its fields are written
			// directly.
			this.activity.currentSearch.longitude = result.getLocation().longitude;
			this.activity.currentSearch.latitude = result.getLocation().latitude;
			try {
				// The activity's cloudListener is registered before searchNearby runs, so the
				// nearby results are delivered to it.
				CloudManager.getInstance().init(this.activity.cloudListener);
				this.activity.searchNearby(result.getLocation().latitude, result.getLocation().longitude);
			} catch(Exception ex) {
				// Any exception from init or the search is logged and not rethrown.
				MapSearchActivity.logger.fatal(LogUtil.stackTraceToString(ex));
			}
		} else {
			Toast.makeText(this.activity, R.string.sorry_no_result_can_be_found, Toast.LENGTH_LONG).show();
			this.activity.dismissProgress();
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}
}
