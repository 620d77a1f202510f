/*
 * Fetches the parking version for MainActivity and stores it under the preference key
 * PREF_PARKING_VERSION. Every other outcome, including network failures, is only logged and leaves
 * the stored preference untouched.
 */
package com.dalsabex.park.activity;

import android.text.TextUtils;

import com.dalsabex.park.http.entity.CheckParkingVersion;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.park.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class CheckParkingVersionHandler extends AsyncHttpResponseHandler {

	final MainActivity mainActivity;
	
	CheckParkingVersionHandler(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		try {
			CheckParkingVersion result = CheckParkingVersion
					.converInfo(new String(responseBody));
			// A "200" reply whose version is an empty string is treated like a failure, so the
			// stored preference is not overwritten with an empty value.
			if (TextUtils.equals("200", result.status)
					&& !TextUtils.equals("", result.getParkingVersion())) {
				PreferenceUtils.putString(mainActivity.getApplicationContext(),
						"PREF_PARKING_VERSION",
						result.getParkingVersion());
			} else {
				MainActivity.logger.error("Get parking version fail");
			}
		} catch (Exception e) {
			MainActivity.logger.fatal(LogUtil.stackTraceToString(e));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		MainActivity.logger.debug("Http request fail, statusCode : "
				+ statusCode + ", throwable : " + error.toString());
	}
}
