/*
 * Hosts the account detail fragments. onCreate adds UserLoginInfoFragment, and each modify action
 * replaces it with an editing fragment on the back stack, with this activity registered as its
 * listener. Edit results pop the editing fragment, returning to the info fragment. Back presses go
 * first to the fragment registered through handleFragment, then pop the back stack, and finish the
 * activity when nothing is left to pop.
 */
package com.dalsabex.park.activity;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;

import com.dalsabex.park.callback.BackHandledListener;
import com.dalsabex.park.dialog.LoadingDialog;
import com.dalsabex.park.fragment.BackHandledFragment;
import com.dalsabex.park.fragment.ModifyCellPhoneNumFragment;
import com.dalsabex.park.fragment.ModifyPasswardFragment;
import com.dalsabex.park.fragment.ModifyPlateNumFragment;
import com.dalsabex.park.fragment.UserLoginInfoFragment;
import com.dalsabex.uparking.R;

public class UserLoginInfo extends FragmentActivity implements
		BackHandledListener, ModifyCellPhoneNumFragment.VerifyCallback,
		ModifyPasswardFragment.PasswordUpdateListener,
		ModifyPlateNumFragment.PlateNumUpdateListener {

	private UserLoginInfoFragment userLoginInfoFragment;
	private ModifyCellPhoneNumFragment cellPhoneNumFragment;
	private ModifyPlateNumFragment plateNumFragment;
	private ModifyPasswardFragment passwardFragment;
	private LoadingDialog loadingDialog;
	private BackHandledFragment backHandledFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_login_info);
		enableHomeButton();
		// The first fragment is not added to the back stack, so a back press while it alone is
		// shown finishes the activity.
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		userLoginInfoFragment = new UserLoginInfoFragment();
		transaction.add(R.id.ui_container, userLoginInfoFragment);
		transaction.commit();
	}

	/**
	 * The action bar home button is enabled only on API 14 and above, and onOptionsItemSelected
	 * treats it as a back step.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void enableHomeButton() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getActionBar().setHomeButtonEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// popBackStackImmediate returns false when nothing is stacked, and only then does the
			// activity finish.
			if (!getFragmentManager().popBackStackImmediate()) {
				finish(); // default event
			}
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		// A registered fragment that returns true consumes the back press, so neither popping nor
		// finishing happens.
		if (null != backHandledFragment && backHandledFragment.onBackPressed()) {
			return;
		} else {
			if (!getFragmentManager().popBackStackImmediate()) {
				finish();
			}
		}
	}

	protected void showLoadingDialog(int style, String message,
			boolean cancelable) {
		// Each call replaces loadingDialog, so dismissLoadingDialog can reach only the most recent
		// dialog.
		loadingDialog = LoadingDialog.showLoading(this, message, cancelable,
				style);
	}

	protected void dismissLoadingDialog() {
		// Does nothing when no dialog has been shown yet.
		if (null != loadingDialog) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * All three modify actions follow one pattern. They slide the new fragment in, replace the
	 * container's content and add the step to the back stack, so back returns to the info
	 * fragment.
	 */
	public void modifyPhoneNum(View view) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.animator.fragment_right_enter,
				R.animator.fragment_left_exit);
		cellPhoneNumFragment = new ModifyCellPhoneNumFragment();
		// The listener is set before commit so the fragment can report its result back to this
		// activity.
		cellPhoneNumFragment.setListener(this);
		transaction.replace(R.id.ui_container, cellPhoneNumFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void modifyPlateNum(View view) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.animator.fragment_right_enter,
				R.animator.fragment_left_exit);
		plateNumFragment = new ModifyPlateNumFragment();
		plateNumFragment.setListener(this);
		transaction.replace(R.id.ui_container, plateNumFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void modifyPassward(View view) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.animator.fragment_right_enter,
				R.animator.fragment_left_exit);
		passwardFragment = new ModifyPasswardFragment();
		passwardFragment.setListener(this);
		transaction.replace(R.id.ui_container, passwardFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onSubmit() {
		// cancelable is false, so the dialog stays until onVerifyResult dismisses it.
		showLoadingDialog(0, "", false);
	}

	@Override
	public void onVerifyResult(boolean result, String errorMsg) {
		dismissLoadingDialog();
		// A failed verification only closes the dialog and leaves the phone fragment open;
		// errorMsg is not shown here.
		if (result == true) {
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onPasswordUpdated() {
		// popBackStack is asynchronous, unlike the popBackStackImmediate used for back and home
		// presses.
		getFragmentManager().popBackStack();
	}

	@Override
	public void onPlateNumUpdated(String plateNum) {
		// The new plate number is not used here; the update only closes the plate fragment.
		getFragmentManager().popBackStack();
	}

	/**
	 * Stores the fragment that onBackPressed consults first; a null argument turns that step off.
	 */
	@Override
	public void handleFragment(BackHandledFragment backHandledFragment) {
		this.backHandledFragment = backHandledFragment;
	}

}
