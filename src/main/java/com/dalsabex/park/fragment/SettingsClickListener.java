/*
 * Dispatches clicks on the settings screen. Logout opens the confirmation dialog, check-version
 * starts the version request, and the switch toggles automatic offline-map updates. A toggle flips
 * the fragment's flag, stops or starts the update service, swaps the switch image and saves the
 * flag. It then blocks clicks for one second until SettingsSwitchResetTask re-enables the switch.
 */
package com.dalsabex.park.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dalsabex.park.service.OfflineMapUpdateService;
import com.dalsabex.park.util.AppUtil;
import com.dalsabex.park.util.NetworkUtil;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.uparking.R;

import java.util.Timer;
import java.util.TimerTask;

class SettingsClickListener implements View.OnClickListener {

	final SettingsFragment fragment;

	SettingsClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout_btn:
			fragment.showLogoutDialog();
			break;
		case R.id.check_version:
			fragment.checkVersion();
			break;
		case R.id.onoff_switch:
			if (fragment.offlineMapAutoUpdate) {
				fragment.offlineMapAutoUpdate = false;
				// Turning off only broadcasts the stop action if the service is running. Turning
				// on only starts it when a network is available, but the flag is saved either way.
				if (AppUtil.isServiceRunning(fragment.getActivity(),
						"com.dalsabex.park.service.OfflineMapUpdateService")) {
					Intent intent = new Intent();
					intent.setAction("com.dalsabex.park.offline.update.off");
					fragment.getActivity().sendBroadcast(intent);
				}
			} else {
				fragment.offlineMapAutoUpdate = true;
				if (NetworkUtil.isNetworkAvailable(fragment.getActivity())) {
					Intent intent = new Intent(fragment.getActivity(),
							OfflineMapUpdateService.class);
					fragment.getActivity().startService(intent);
				}
			}
			int imgId = fragment.offlineMapAutoUpdate ? R.drawable.switch_on
					: R.drawable.switch_off;
			((ImageView) v).setImageResource(imgId);
			PreferenceUtils.putBoolean(fragment.getActivity(),
					"PREF_UPDATE_OFFLINE_MAP_AUTO_UNDER_WIFI",
					fragment.offlineMapAutoUpdate);
			((ImageView) v).setClickable(false);
			TimerTask task = new SettingsSwitchResetTask(this);
			new Timer().schedule(task, 1 * 1000);
			break;
		default:
			break;
		}
	}

}
