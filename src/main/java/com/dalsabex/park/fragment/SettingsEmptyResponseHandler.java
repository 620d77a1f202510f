/*
 * Ignores both the success and failure of a request, so the settings screen gets no feedback from
 * it.
 */
package com.dalsabex.park.fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class SettingsEmptyResponseHandler extends AsyncHttpResponseHandler {

	final SettingsFragment fragment;

	SettingsEmptyResponseHandler(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable throwable) {
	}

}
