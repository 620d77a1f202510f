/*
 * Re-enables the offline-map switch once the one-second lock set by SettingsClickListener runs
 * out.
 */
package com.dalsabex.park.fragment;

import java.util.TimerTask;

class SettingsSwitchResetTask extends TimerTask {

	final SettingsClickListener clickListener;

	SettingsSwitchResetTask(SettingsClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.fragment.onOffSwitch.setClickable(true);
	}
}
