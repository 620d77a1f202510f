/*
 * Login callback for a relogin during a parking-fee detail load. On success it retries
 * loadParkingFeeDetail through the handler's mainActivity, passing the record id carried in the
 * callback object; on failure it only logs.
 */
package com.dalsabex.park.activity;

import com.dalsabex.park.manager.LoginManager;

class ParkingFeeDetailReloginCallback implements LoginManager.LoginCallback {

	final BillDetailHandler billDetailHandler;
	
	ParkingFeeDetailReloginCallback(BillDetailHandler billDetailHandler) {
		this.billDetailHandler = billDetailHandler;
	}
	
	@Override
	public void back(boolean success, String sessionID, String status,
			String description, Object object) {
		if (success) {
			// object must be the Integer record id; the detail request is repeated with it.
			Integer recordId = (Integer) object;
			billDetailHandler.mainActivity.loadParkingFeeDetail(recordId);
		} else {
			// A failed relogin is only logged, and no toast is shown.
			if (null == description) {
				// Fallback log text for a null description, meaning the relogin failed on a
				// network error.
				description = "重新登录失败，网络异常";
			}
			MainActivity.logger.error(description);
		}
	}
}
