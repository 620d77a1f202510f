/*
 * Adds a listener-setup hook and a single loading dialog to BaseActivity. onCreate calls
 * initListeners only after super.onCreate returns, so subclasses bind listeners after the base
 * setup has run. initWindow is overridden to do nothing.
 */
package com.dalsabex.park.activity;

import android.os.Bundle;

import com.dalsabex.park.dialog.LoadingDialog;

/**
 * Base of the hook-built screens: window, data and content come from BaseActivity, then the
 * listeners. One loading dialog at a time is shown through showProgress.
 */
public abstract class HPBaseActivity extends BaseActivity {

	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListeners();
	}

	@Override
	protected void initWindow() {
	}

	protected void initListeners() {
	}

	protected void showProgress(int style, String text, boolean cancelable) {
		// The previous dialog is closed first, which keeps at most one dialog on screen when calls
		// overlap.
		dismissProgress();
		progressDialog = LoadingDialog.showLoading(this, text, cancelable, style);
	}

	protected void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
