package com.dalsabex.park.activity;

import com.dalsabex.park.manager.LoginManager;

class BillDetailLoginCallback implements LoginManager.LoginCallback {

	final BillDetailResponseHandler handler;
	
	BillDetailLoginCallback(BillDetailResponseHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void back(boolean success, String sessionID, String status,
			String errorMsg, Object tag) {
		if (success) {
			// tag must be the Integer record id given to the request. On success the
			// fee is requested again.
			Integer recordId = (Integer) tag;
			handler.activity.loadParkingFee(recordId);
		} else {
			// A null error message means the login failed at the network level.
			UserBills.logger.error(errorMsg == null ? "重新登录失败，网络异常" : errorMsg);
		}
	}
	
}
