/*
 * Handles the HTTP answer to a free-space count request for the parkings in
 * MapSearchActivity.nearByParks. On a "200" status it copies each returned count onto the nearby
 * parking with the same id, then opens the main activity with that list and the current search.
 * Any other status shows the server's description, and an HTTP failure shows a network-error
 * toast.
 */
package com.dalsabex.park.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseCommonHandler;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.http.entity.ParkingLeftCount;
import com.dalsabex.park.model.NearByParkInfo;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

import org.apache.http.Header;

class NearbyParkLeftCountHandler extends HPAsyncHttpResponseCommonHandler {
	final MapSearchActivity	activity;

	NearbyParkLeftCountHandler(final MapSearchActivity activity, final Object param) {
		super(param);
		this.activity = activity;
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody,
			final Throwable error, final Object param) {
		MapSearchActivity.logger.debug("Http request fail, statusCode : " + statusCode + ", throwable : "
				+ error.toString());

		Toast.makeText(this.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody,
			final Object param) {
		try {
			// The body is turned into a String with the platform default charset before parsing.
			// Any parse or matching exception is caught below and only logged.
			ParkingLeftCount leftCountResult = ParkingLeftCount.converInfo(new String(responseBody));
			if(TextUtils.equals("200", leftCountResult.status)) {
				ParkingInfo[] leftCounts = leftCountResult.leftCountList;
				for(NearByParkInfo nearByPark : this.activity.nearByParks) {
					for(ParkingInfo leftCount : leftCounts) {
						// Ids are compared with intValue, so two Integer objects match by value
						// and not by reference. A nearby parking with no matching entry keeps its
						// previous count. Because of the break, the first matching entry wins.
						if(leftCount.getParkingId().intValue() == nearByPark.parkingInfo.getParkingId()
								.intValue()) {
							nearByPark.parkingInfo.setLeftParkingSpaceNum(leftCount.getLeftParkingSpaceNum());
							break;
						}
					}
				}

				// The main activity opens even if some parkings received no count.
				this.activity.openMainActivity(true, this.activity.nearByParks, this.activity.currentSearch);
			} else {
				Toast.makeText(this.activity, leftCountResult.description, Toast.LENGTH_SHORT).show();
			}
		} catch(Exception e) {
			MapSearchActivity.logger.fatal(LogUtil.stackTraceToString(e));
		}
	}
}
