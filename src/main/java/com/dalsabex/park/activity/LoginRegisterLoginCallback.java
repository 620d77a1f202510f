/*
 * Receives the login outcome for the LoginRegister screen. On success it fetches the user's
 * collections and leaves closing the screen to CollectionFetchCallback. On failure it dismisses
 * the progress display and shows a toast.
 */
package com.dalsabex.park.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.manager.CollectionManager;
import com.dalsabex.park.manager.LoginManager;

class LoginRegisterLoginCallback implements LoginManager.LoginCallback {

	final LoginRegister loginRegisterActivity;

	LoginRegisterLoginCallback(LoginRegister loginRegisterActivity) {
		this.loginRegisterActivity = loginRegisterActivity;
	}

	@Override
	public void back(boolean success, String sessionID, String status,
			String description, Object object) {
		loginRegisterActivity.dismissProgress();
		if (success) {
			CollectionManager collectionManager = new CollectionManager(
					loginRegisterActivity, new CollectionFetchCallback(this));
			collectionManager.getCollectionsByHttpRequest();
		} else {
			// A null description is replaced by a network-failure message, and status "221" by a
			// wrong-account-or-password message. Any other description is shown as received.
			if (null == description) {
				description = "登录失败，网络异常";
			} else if (TextUtils.equals(status, "221")) {
				description = "帐号或密码错误";
			}
			Toast.makeText(loginRegisterActivity, description, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
