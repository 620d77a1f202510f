/*
 * Handles the reply to a feedback submission from AdviceActivity. The progress display is always
 * hidden first. A "200" status shows a success toast and closes the screen, and any other status
 * shows the server's description. Transport failures show a network-error toast.
 */
package com.dalsabex.park.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.http.entity.FeedBack;
import com.dalsabex.park.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class AdviceResponseHandler extends AsyncHttpResponseHandler {
	
	final AdviceActivity adviceActivity;

	AdviceResponseHandler(AdviceActivity adviceActivity) {
		this.adviceActivity = adviceActivity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		adviceActivity.dismissProgress();
		try {
			// The body is decoded with the platform default charset. Any exception from parsing or
			// reading the result is logged as fatal, and the user then sees no toast.
			FeedBack result = FeedBack.converInfo(new String(responseBody));
			if (TextUtils.equals("200", result.status)) {
				Toast.makeText(adviceActivity, "反馈成功", Toast.LENGTH_SHORT).show();
				adviceActivity.finish();
			} else {
				Toast.makeText(adviceActivity, result.description, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			AdviceActivity.LOG.fatal(LogUtil.stackTraceToString(e));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		adviceActivity.dismissProgress();
		AdviceActivity.LOG.debug("Http request fail, statusCode : "
				+ statusCode + ", throwable : " + error.toString());
		Toast.makeText(adviceActivity, "网络异常", Toast.LENGTH_SHORT).show();
	}
}
