/*
 * Dismiss listener that ends UpdatePromptActivity. A userChoice of 0 returns RESULT_OK to the
 * caller, and any other value returns RESULT_CANCELED. The activity finishes either way.
 */
package com.dalsabex.park.activity;

import android.app.Activity;
import android.content.DialogInterface;

class UpdatePromptDismissListener implements DialogInterface.OnDismissListener {

	final UpdatePromptActivity activity;
	
	UpdatePromptDismissListener(UpdatePromptActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (activity.userChoice == 0) {
			activity.setResult(Activity.RESULT_OK);
		} else {
			activity.setResult(Activity.RESULT_CANCELED);
		}
		activity.finish();
	}

}
