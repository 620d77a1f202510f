/*
 * Handles the reply to a bill detail request made from UserBills. It closes the progress dialog,
 * parses the body as GetBillDetail and branches on the status string. Status 200 opens the bill
 * detail. Status 206 starts a relogin whose callback repeats the request with the same param. Any
 * other status shows a toast with the server's description.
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

/**
 * Handles the response to a bill detail request.
 *
 */
class BillDetailResponseHandler extends HPAsyncHttpResponseCommonHandler {

	final UserBills activity;
	BillDetailResponseHandler(UserBills activity, Object param) {
		super(param);
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response, Object param) {
		/*
		 * Release the progress dialog.
		 */
		activity.dismissProgress();
		
		try {
			// The body is decoded with the platform default charset. A failure while parsing or
			// reading fields is caught below and only logged, with no toast.
			String responseStr = new String(response);
			GetBillDetail detailResponse = GetBillDetail.converInfo(responseStr);
			String responseCode = detailResponse.getStatus();
			if (TextUtils.equals(responseCode, "200")) {
				BillRecord record = detailResponse.getData();
				activity.openBillDetail(record);
			} else if (TextUtils.equals(responseCode, "206")) {
				// param carries the record id, so the callback can repeat the same
				// request after login.
				new LoginManager(activity, activity.app).relogin(new BillDetailLoginCallback(this), param);
			}  else {
				Toast.makeText(activity, "获取账单详情失败，" + detailResponse.getDescription(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			UserBills.logger.fatal(LogUtil.stackTraceToString(e));
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, Object param) {
		// The dialog is closed on failure as well, so it is dismissed whichever callback runs.
		activity.dismissProgress();
		UserBills.logger.debug("Http request fail, statusCode : " + statusCode + ", throwable : " + throwable.toString());
		Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
	}

}
