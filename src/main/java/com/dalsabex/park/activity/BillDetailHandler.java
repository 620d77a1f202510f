/*
 * Handles the bill-detail response for MainActivity. A "200" status passes the returned record to
 * openBillDetail. A "206" status starts a relogin whose callback is given this handler, and any
 * other status shows the server description. Network failures dismiss the progress dialog and show
 * a generic network-error toast.
 */
package com.dalsabex.park.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseCommonHandler;
import com.dalsabex.park.http.entity.BillRecord;
import com.dalsabex.park.http.entity.GetBillDetail;
import com.dalsabex.park.manager.LoginManager;
import com.dalsabex.park.util.LogUtil;

import org.apache.http.Header;

class BillDetailHandler extends HPAsyncHttpResponseCommonHandler {

	final MainActivity mainActivity;

	BillDetailHandler(MainActivity mainActivity, Object param) {
		super(param);
		this.mainActivity = mainActivity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody, Object param) {
		// The progress dialog is dismissed on both success and failure, before the response is parsed.
		mainActivity.dismissProgress();
		try {
			GetBillDetail result = GetBillDetail.converInfo(new String(
					responseBody));
			if (TextUtils.equals("200", result.getStatus())) {
				BillRecord billRecord = result.getData();
				mainActivity.openBillDetail(billRecord);
			} else {
				// Status "206" triggers relogin, and ParkingFeeDetailReloginCallback repeats the detail
				// request once it succeeds. Other statuses show the server description.
				if (TextUtils.equals("206", result.getStatus())) {
					// A new LoginManager is built for each relogin, and the original request param
					// is handed to relogin along with the callback.
					LoginManager loginManager = new LoginManager(mainActivity,
							mainActivity.app);
					loginManager.relogin(new ParkingFeeDetailReloginCallback(this), param);
				} else {
					Toast.makeText(mainActivity, result.getDescription(),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// Any exception from parsing or handling is only logged, so the user gets no message
			// in this case.
			MainActivity.logger.fatal(LogUtil.stackTraceToString(e));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error, Object param) {
		mainActivity.dismissProgress();
		MainActivity.logger.debug("Http request fail, statusCode : "
				+ statusCode + ", throwable : " + error.toString());
		Toast.makeText(mainActivity, "网络异常", Toast.LENGTH_SHORT).show();
	}

}
