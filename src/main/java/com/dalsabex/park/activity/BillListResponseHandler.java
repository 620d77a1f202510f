package com.dalsabex.park.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseCommonHandler;
import com.dalsabex.park.http.entity.BillRecord;
import com.dalsabex.park.http.entity.GetBillList;
import com.dalsabex.park.manager.LoginManager;
import com.dalsabex.park.util.LogUtil;

import org.apache.http.Header;

/**
 * Handles the response to a bill list page request.
 *
 */
class BillListResponseHandler extends HPAsyncHttpResponseCommonHandler {

	final UserBills activity;
	BillListResponseHandler(UserBills activity, Object param) {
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
			// Decoded with the platform default charset; any exception below is logged and ends the load.
			String responseStr = new String(response);
			GetBillList listResponse = GetBillList.converInfo(responseStr);
			String responseCode = listResponse.getStatus();
			if (TextUtils.equals(responseCode, "200")) {
				BillRecord[] dataList = listResponse.getDataList();
				// A null or empty page adds nothing but still sets up or notifies the adapter.
				if (dataList != null && dataList.length != 0) {
					for (BillRecord record : dataList) {
						activity.bills.add(record);
					}
				}
				/*
				 * Show the account list.
				 */
				UserBills.BillAdapter billAdapter = (UserBills.BillAdapter) activity.billList.getAdapter();
				// The adapter is created on the first page and only notified afterwards; the
				// scroll listener pages only once it exists.
				if (billAdapter == null) {
					billAdapter = activity.new BillAdapter(activity);
					activity.billList.setAdapter(billAdapter);
				} else {
					billAdapter.notifyDataSetChanged();
				}
                // Clears the flag the scroll listener set, so the next page can be requested.
                activity.loading = false;
                /*
                 * Check if there is still more data to be fetched from remote server.
                 */
                if (dataList == null || dataList.length < 20) {
                    activity.hasMore = false;
                }
			} else if (TextUtils.equals(responseCode, "206")) {
				// param carries the page parameters, so the callback can repeat the same
				// page request after login.
				new LoginManager(activity, activity.app).relogin(new BillListLoginCallback(this), param);
			} else {
				activity.loading = false;
				Toast.makeText(activity, "获取账单列表失败，" + listResponse.getDescription(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			activity.loading = false;
			UserBills.logger.fatal(LogUtil.stackTraceToString(e));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, Object param) {
		// The progress dialog is released on failure as well as success.
		activity.dismissProgress();
		activity.loading = false;
		UserBills.logger.debug("Http request fail, statusCode : " + statusCode + ", throwable : " + throwable.toString());
		Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
	}

}
