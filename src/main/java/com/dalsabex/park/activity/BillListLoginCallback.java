package com.dalsabex.park.activity;

import com.dalsabex.park.manager.LoginManager;

class BillListLoginCallback implements LoginManager.LoginCallback {

	final BillListResponseHandler handler;
	
	BillListLoginCallback(BillListResponseHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void back(boolean success, String sessionID, String status,
			String errorMsg, Object tag) {
		if (success) {
			// tag must be an Integer array holding the last record id, then the page
			// size.
			Integer[] recordParams = (Integer[]) tag;
			handler.activity.loadBillPage(recordParams[0], recordParams[1]);			
		} else {
			// A null error message means the login failed at the network level.
			handler.activity.loading = false;
			UserBills.logger.error(errorMsg == null ? "重新登录失败，网络异常" : errorMsg);
		}
	}
	
}
