/*
 * Runs login and a three-page registration flow in one activity. The step fragments report back
 * through the listener interfaces implemented here: onNextStep shows the loading dialog,
 * onCodeVerified stores the phone and pages forward, onRegisterSuccess stores the user id and
 * pages forward, and onBindSuccess returns to the login tab with the phone filled in. Login goes
 * to LoginManager, and its result arrives in LoginRegisterLoginCallback. The stored phone and user
 * id are exposed through two getters, and each is set before the page that follows is shown.
 */
package com.dalsabex.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsabex.park.adapter.ViewPagerFragmentAdapter;
import com.dalsabex.park.dialog.LoadingDialog;
import com.dalsabex.park.fragment.RegisterStepOneFragment;
import com.dalsabex.park.fragment.RegisterStepThreeFragment;
import com.dalsabex.park.fragment.RegisterStepTwoFragment;
import com.dalsabex.park.manager.LoginManager;
import com.dalsabex.park.util.HexXorCipher;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.park.view.FixedDurationScroller;
import com.dalsabex.park.view.NewClearEditText;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Page: login, and registration in three steps (verify phone, set password, bind plate)
 *
 */
public class LoginRegister extends FragmentActivity implements RegisterStepOneFragment.OnStepOneListener,
		RegisterStepTwoFragment.OnStepTwoListener, RegisterStepThreeFragment.OnStepThreeListener {

	private static final Logger logger = Logger.getLogger(LoginRegister.class);

	/**
	 * Holds only the last dialog from showProgress; dismissProgress keeps the reference after
	 * closing it.
	 */
	private LoadingDialog loadingDialog;

	private ViewPager viewPager;

	private NewClearEditText phoneInput, passwordInput;

	/**
	 * Null until step one verifies a code; it is also written into the login phone field after
	 * binding.
	 */
	private String phoneNumber;

	/**
	 * Null until step two reports success.
	 */
	private String registeredUserId;

	/**
	 * indicators, one per registration step
	 */
	View[] indicatorViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		phoneInput = (NewClearEditText) findViewById(R.id.input_login_phone);
		passwordInput = (NewClearEditText) findViewById(R.id.input_login_password);
		initPager();
	}

	/**
	 * pager of the registration steps
	 */
	private void initPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		RegisterStepOneFragment stepOne = new RegisterStepOneFragment();
		stepOne.setListener(this);
		RegisterStepTwoFragment stepTwo = new RegisterStepTwoFragment();
		stepTwo.setListener(this);
		RegisterStepThreeFragment stepThree = new RegisterStepThreeFragment();
		stepThree.setListener(this);

		fragments.add(stepOne);
		fragments.add(stepTwo);
		fragments.add(stepThree);
		// A limit of 3 covers the two pages beside the current one, so all three step fragments
		// stay alive while the pager moves between them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments));

		// replace the pager's private scroller with a custom one via reflection
		try {
			// mScroller is a private ViewPager field. If the lookup or assignment fails, the
			// exception is logged and the pager keeps its default scroller, so only the
			// page-change animation differs.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			mScroller.set(viewPager, new FixedDurationScroller(viewPager.getContext(), new AccelerateInterpolator()));
		} catch (Exception e) {
			logger.fatal(LogUtil.stackTraceToString(e));
		}

		// The pager starts on step one. The page listener is attached afterwards, so it is not
		// told of this initial selection.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new LoginRegisterPageListener(this));

		indicatorViews = new View[] { findViewById(R.id.indicator01), findViewById(R.id.indicator02),
				findViewById(R.id.indicator03) };
	}

	void showProgress(int style, String text, boolean cancelable) {
		dismissProgress();
		loadingDialog = LoadingDialog.showLoading(this, text, cancelable, style);
	}

	void dismissProgress() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * login with phone and password; the password travels HexXorCipher-encoded
	 * 
	 * @param v
	 */
	public void login(View v) {
		String phone = phoneInput.getText().toString();
		String password = passwordInput.getText().toString();
		// LoginManager ignores an empty phone or password without calling back.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请填写手机号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is not cancelable, so the user cannot back out of it while the request runs.
		showProgress(0, "", false);
		// The phone is sent as typed, with no trimming.
		new LoginManager(this, (GlobalApplication) getApplication()).login(phone,
				HexXorCipher.encryptToHex(password.getBytes()), new LoginRegisterLoginCallback(this));
	}

	/**
	 * switch between the login page and the registration pages
	 * 
	 * @param v
	 */
	public void switchTab(View v) {
		boolean register = R.id.tab_register == v.getId();
		findViewById(R.id.login_layout).setVisibility(register ? View.GONE : View.VISIBLE);
		findViewById(R.id.register_layout).setVisibility(register ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.tab_login)).setTextColor(getResources().getColor(
				register ? R.color.text_dark_gray : R.color.theme_blue));
		((TextView) findViewById(R.id.tab_register)).setTextColor(getResources().getColor(
				register ? R.color.theme_blue : R.color.text_dark_gray));
	}

	public void retrievePassword(View v) {
		startActivity(new Intent(this, RetrievePassword.class));
	}

	public void quit(View v) {
		finish();
	}

	/**
	 * phone number verified in step one
	 */
	public String getPhoneNumber() throws UnsupportedEncodingException {
		return phoneNumber;
	}

	/**
	 * user id of the account registered in step two
	 */
	public String getRegisteredUserId() {
		return registeredUserId;
	}

	@Override
	public void onNextStep() {
		showProgress(0, "", false);
	}

	@Override
	public void onCodeVerified(boolean success, String phone) {
		// The dialog closes on both outcomes. On failure the pager stays on step one and no phone
		// is stored.
		dismissProgress();
		if (success) {
			this.phoneNumber = phone;
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onRegisterSuccess(String userId, int loginResultCode) {
		// The id is stored before paging, so getRegisteredUserId already returns it when the third
		// page appears.
		this.registeredUserId = userId;
		viewPager.setCurrentItem(2);
	}

	@Override
	public void onBindSuccess() {
		// Back to the login page with the new account's phone filled in.
		phoneInput.setText(phoneNumber);
		// switchTab reads only the id of the view it receives, so passing the login tab view
		// selects the login layout and its colours.
		switchTab(findViewById(R.id.tab_login));
	}
}
