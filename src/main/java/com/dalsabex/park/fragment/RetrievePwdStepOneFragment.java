/*
 * Runs the first step of password retrieval, where the user enters a phone number, requests an SMS
 * code and verifies it. The get-code and verify buttons share one click listener, and the phone
 * field has its own text watcher. SMSSDK events arrive through an event handler registered only
 * between onStart and onStop, and a Handler field also holds the fragment. When a countdown timer
 * exists, it disables the get-code button while it runs and is cancelled in onDestroy.
 * OnRetrieveStepOneListener declares the callbacks for a verified code and for the next step.
 */
package com.dalsabex.park.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dalsabex.park.view.NewClearEditText;
import com.dalsabex.uparking.R;

import org.apache.log4j.Logger;

public class RetrievePwdStepOneFragment extends Fragment {
	
	static final Logger logger = Logger.getLogger(RetrievePwdStepOneFragment.class);
	
	NewClearEditText phoneNumInput;
	NewClearEditText identifyingCodeInput;
	Button getCodeButton;

	String phoneNumber;
	OnRetrieveStepOneListener listener; 
	
	// 点击事件处理
	View.OnClickListener clickListener = new RetrievePwdStepOneClickListener(this);
	/**
	 * Registered in onStart and removed in onStop, so SMS events arrive only while the fragment
	 * is between those callbacks.
	 */
	EventHandler smsEventHandler = new RetrievePwdSmsEventHandler(this);
	Handler handler = new RetrievePwdSmsHandler(this);
	/**
	 * Null until a countdown is started, so onDestroy checks it before cancelling.
	 */
	RetrievePwdCodeCountDownTimer countDownTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		View view = inflater.inflate(R.layout.fragment_retrieve_pwd_step_one, container, false);

		phoneNumInput = (NewClearEditText) view.findViewById(R.id.input_cell_phone_num);
		// The watcher holds the fragment, so it can react to edits of the phone number.
		phoneNumInput.addTextChangedListener(new RetrievePwdPhoneTextWatcher(this));
		identifyingCodeInput = (NewClearEditText) view.findViewById(R.id.input_identifying_code);
		getCodeButton = (Button) view.findViewById(R.id.get_identifying_code);
		getCodeButton.setOnClickListener(clickListener);
		Button nextButton = (Button) view.findViewById(R.id.verify_btn);
		// Shares clickListener with the get-code button; the listener must distinguish them by the
		// clicked view.
		nextButton.setOnClickListener(clickListener);
			
		return view;
	}
	
	@Override
	public void onStop() {
		// Paired with onStart; only this screen's handler is dropped.
		SMSSDK.unregisterEventHandler(smsEventHandler);  
        super.onStop(); 
	}

	@Override
	public void onStart() {
		// Registered before super.onStart, matching the unregister in onStop.
		SMSSDK.registerEventHandler(smsEventHandler);

		super.onStart();
	}

	@Override
	public void onDestroy() {
		if (countDownTimer != null) {
			// Cancelling stops later ticks from changing a button whose fragment is destroyed.
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	public void setListener(OnRetrieveStepOneListener listener) {
		this.listener = listener;
	}

	/**
	 * 验证码倒计时
	 *
	 */
	class RetrievePwdCodeCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            总的毫秒数
		 * @param countDownInterval
		 *            间隔毫秒数
		 */
		public RetrievePwdCodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 从新获取验证码状态
			getCodeButton.setText(getResources().getString(R.string.get_identifying_code));
			getCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 不可点击的获取验证码状态
			getCodeButton.setEnabled(false);
			// With 30999 ms left, integer division gives 30, so the label reads "重新获取30s".
			getCodeButton.setText("重新获取" + millisUntilFinished / 1000 + "s");
		}
	}
	
	/**
	 * 找回密码第一步监听器
	 * 
	 */
	public interface OnRetrieveStepOneListener {
		public void onCodeVerified(boolean success, String phone);

		public void onNextStep();
	}
}
