package com.dalsabex.park.fragment;

import java.util.TimerTask;

class CountdownResetTask extends TimerTask {

	final AboutFragmentClickListener holder;

	CountdownResetTask(AboutFragmentClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.fragment.clickCount = 0;
	}
}
