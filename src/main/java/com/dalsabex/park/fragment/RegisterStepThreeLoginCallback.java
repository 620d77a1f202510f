/*
 * Runs after a re-login during plate binding. On success it retries the bind; on failure it only
 * logs.
 */
package com.dalsabex.park.fragment;

import com.dalsabex.park.manager.LoginManager;

class RegisterStepThreeLoginCallback implements LoginManager.LoginCallback {

	final PlateBindResponseHandler handler;

	RegisterStepThreeLoginCallback(PlateBindResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void back(boolean success, String sessionID, String status,
			String message, Object value) {
		if (success) {
			// value must be a String array of user id, plate and color digits, in that order.
			String[] array = (String[]) value;
			handler.fragment.bindPlateNo(array[0], array[1],
					Integer.parseInt(array[2]));
		} else {
			RegisterStepThreeFragment.logger.error(null == message ? "重新登录失败，网络异常" : message);
		}
	}

}
