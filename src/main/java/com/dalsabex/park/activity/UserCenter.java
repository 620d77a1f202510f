/*
 * User center screen. On each resume it reads the login state from GlobalApplication and shows the
 * plate number, or a button prompting login or plate binding. Account pages (details, bills,
 * collections, messages) send a logged-out user to LoginRegister instead. Settings and advice open
 * regardless of login.
 */
package com.dalsabex.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

public class UserCenter extends Activity {

	private GlobalApplication app;
	private Button loginRegisterButton;
	private TextView plateNoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		initViews();
	}

	@Override
	protected void onResume() {
		// app is assigned here, not in onCreate, and the click handlers below read it, so they
		// depend on onResume having run. Refreshing on each resume also picks up a login or plate
		// change made on another screen.
		app = ((GlobalApplication) getApplication());
		if (app.isLoggedIn()) {
			String plateNo = app.getUserInfo().getPlateNo();
			showPlateNo(plateNo);
		} else {
			plateNoView.setVisibility(View.GONE);
			loginRegisterButton.setText(R.string.login_register);
			loginRegisterButton.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}


	private void initViews() {
		plateNoView = (TextView) findViewById(R.id.plate_no);
		loginRegisterButton = (Button) findViewById(R.id.login_register_btn);
	}

	/**
	 * A null or empty plate turns the button into a bind-plate prompt and hides the plate view.
	 * Otherwise the plate is shown and the button is hidden.
	 */
	private void showPlateNo(String plateNo) {
		if (null == plateNo || TextUtils.equals("", plateNo)) {
			loginRegisterButton.setText(R.string.bind_plate_no);
			loginRegisterButton.setVisibility(View.VISIBLE);
			plateNoView.setVisibility(View.GONE);
		} else {
			plateNoView.setText(plateNo);
			plateNoView.setVisibility(View.VISIBLE);
			loginRegisterButton.setVisibility(View.GONE);
		}
	}

	/**
	 * None of the View-taking handlers in this class reads its argument.
	 */
	public void goBack(View view) {
		finish();
	}

	public void enterSetting(View view) {
		startActivity(new Intent(this, SettingActivity.class));
	}

	/**
	 * Logged-in users go to their account details and others go to LoginRegister. The same split
	 * is used for bills, collections and messages.
	 */
	public void centerEntrance(View view) {
		if (app.isLoggedIn()) {
			startActivity(new Intent(UserCenter.this, UserLoginInfo.class));
		} else {
			startActivity(new Intent(UserCenter.this, LoginRegister.class));
		}
	}

	public void enterUserBills(View view) {
		if (app.isLoggedIn()) {
			startActivity(new Intent(UserCenter.this, UserBills.class));
		} else {
			startActivity(new Intent(UserCenter.this, LoginRegister.class));
		}
	}

	public void enterCollections(View view) {
		if (app.isLoggedIn()) {
			startActivity(new Intent(UserCenter.this,
					CollectionListActivity.class));
		} else {
			startActivity(new Intent(UserCenter.this, LoginRegister.class));
		}
	}

	public void enterMessages(View view) {
		if (app.isLoggedIn()) {
			startActivity(new Intent(UserCenter.this, MessageListActivity.class));
		} else {
			startActivity(new Intent(UserCenter.this, LoginRegister.class));
		}
	}

	public void enterAdvice(View view) {
		startActivity(new Intent(UserCenter.this, AdviceActivity.class));
	}

}
