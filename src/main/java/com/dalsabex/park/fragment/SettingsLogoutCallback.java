/*
 * Runs when the logout confirmation closes. Unless it was cancelled, it logs out, clears the app's
 * token and user info, stores a logged-out preference flag and finishes the activity.
 */
package com.dalsabex.park.fragment;

import com.dalsabex.park.dialog.PromptDialog;
import com.dalsabex.park.util.PreferenceUtils;

class SettingsLogoutCallback implements PromptDialog.PromptCallback {

	final SettingsFragment fragment;

	SettingsLogoutCallback(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(boolean isCancel, int resultCode, Object object) {
		if (!isCancel) {
			fragment.logout();
			fragment.app.setToken(null);
			fragment.app.setUserInfo(null);
			PreferenceUtils.putBoolean(fragment.getActivity()
					.getApplicationContext(), "PREF_LOGIN_STATUS",
					false);
			fragment.getActivity().finish();
		}
	}
}
