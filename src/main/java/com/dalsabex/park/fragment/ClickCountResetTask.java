/*
 * Timer task that sets the click count on the listener's fragment back to zero when it fires.
 */
package com.dalsabex.park.fragment;

import java.util.TimerTask;

class ClickCountResetTask extends TimerTask {

	final AboutFragmentClickListener clickListener;

	ClickCountResetTask(AboutFragmentClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.fragment.clickCount = 0;
	}
}
