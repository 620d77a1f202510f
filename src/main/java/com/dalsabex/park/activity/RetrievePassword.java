/*
 * Runs a two-step password reset in a ViewPager, with each step fragment reporting back through
 * the listener interfaces this activity implements. Step one calls onNextStep to show a blocking
 * loading dialog and onCodeVerified to hide it. On success the verified phone is stored and the
 * pager moves to step two, and onResetSuccess closes the page.
 */
package com.dalsabex.park.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.dalsabex.park.adapter.ViewPagerFragmentAdapter;
import com.dalsabex.park.dialog.LoadingDialog;
import com.dalsabex.park.fragment.RetrievePwdStepOneFragment;
import com.dalsabex.park.fragment.RetrievePwdStepTwoFragment;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.park.view.FixedDurationScroller;
import com.dalsabex.uparking.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Page: forgot password for main login page
 *
 */
public class RetrievePassword extends FragmentActivity implements RetrievePwdStepOneFragment.OnRetrieveStepOneListener,
		RetrievePwdStepTwoFragment.OnRetrieveStepTwoListener {
	
	private static final Logger logger = Logger.getLogger(RetrievePassword.class);
	/**
	 * loading indicator
	 */
	private LoadingDialog loadingDialog;
	
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;

	private String phone;
	
	/**
	 * indicators
	 */
	ImageView[] indicators;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_pwd);
		initViews();
	}

	/**
	 * init these views
	 */
	private void initViews() {
		initPager();
	}

	/**
	 * pager adapter definition
	 */
	private void initPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragments = new ArrayList<Fragment>();

		RetrievePwdStepOneFragment stepOne = new RetrievePwdStepOneFragment();
		stepOne.setListener(this);
		RetrievePwdStepTwoFragment stepTwo = new RetrievePwdStepTwoFragment();
		stepTwo.setListener(this);
		
		fragments.add(stepOne);
		fragments.add(stepTwo);
		// A limit of 2 keeps both step pages attached while the user moves between them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments));

		// replace the pager's private scroller with a custom one via reflection
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedDurationScroller scroller = new FixedDurationScroller(viewPager.getContext(), new AccelerateInterpolator());
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			// If the field lookup or assignment fails, the exception is only logged and the pager
			// keeps its own scroller, so paging still works.
			logger.fatal(LogUtil.stackTraceToString(e));
		}

		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageIndicatorListener(this));

		indicators = new ImageView[2];
		
		indicators[0] = (ImageView) findViewById(R.id.indicator01);
		indicators[1] = (ImageView) findViewById(R.id.indicator02);
	}

	/**
	 * show loading indication
	 * 
	 * @param style
	 * @param text
	 * @param cancelable
	 */
	protected void showLoading(int style, String text, boolean cancelable) {
		// Each call replaces the stored dialog reference, so hideLoading dismisses only the most
		// recent dialog.
		loadingDialog = LoadingDialog.showLoading(this, text, cancelable, style);
	}

	/**
	 * hide loading
	 */
	protected void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * page close
	 * 
	 * @param v
	 */
	public void quit(View v) {
		finish();
	}

	/**
	 * get phone number
	 * 
	 * @return
	 */
	public String getPhone() {
		return phone;
	}

	@Override
	public void onNextStep() {
		// The dialog cannot be cancelled, so it stays up until onCodeVerified hides it.
		showLoading(0, "", false);
	}

	@Override
	public void onCodeVerified(boolean success, String phone) {
		hideLoading();

		// On failure the loading dialog is hidden, but the pager stays on step one and phone keeps
		// its previous value.
		if (success) {
			this.phone = phone;
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onResetSuccess() {
		finish();
	}

}
