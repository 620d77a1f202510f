package com.dalsabex.park.view;

/**
 * {@link Runnable} that shows the toast of the given helper again
 */
class ToastRepeater implements Runnable {
	final ToastHelper helper;
	
	/**
	 * Posted by ToastHelper.showRepeating; each run shows the toast again and schedules the next
	 * run.
	 */
	ToastRepeater(ToastHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.showRepeating();
	}
}
