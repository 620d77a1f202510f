/*
 * Runs the first registration screen, where the user enters a phone number and an SMS verification
 * code. All four clickable controls share one click listener, and the phone field gets a text
 * watcher. SMSSDK events reach the fragment only between onStart and onStop, and a separate
 * Handler also holds a reference to the fragment. When a countdown timer exists, it locks the
 * get-code button while it runs and is cancelled in onDestroy. OnStepOneListener declares the
 * callbacks for a verified code and for moving to the next step.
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
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dalsabex.park.view.NewClearEditText;
import com.dalsabex.uparking.R;

import org.apache.log4j.Logger;

public class RegisterStepOneFragment extends Fragment {
	static final Logger logger = Logger.getLogger(RegisterStepOneFragment.class);
	
	boolean agreementChecked = true;
	/**
	 * Stays null until a timer is created, which is why onDestroy checks for null before
	 * cancelling.
	 */
	CodeCountDownTimer countDownTimer;
	Button getCodeButton;
	String phoneNumber;
	NewClearEditText identifyingCodeInput;
	NewClearEditText phoneNumInput;
	private Button nextButton;
	OnStepOneListener listener;

	// 点击事件处理
	View.OnClickListener clickListener = new RegisterStepOneClickListener(this);
	Handler handler = new RegisterStepOneHandler(this);
	/**
	 * Registered with SMSSDK in onStart and removed in onStop, so SMS events reach this fragment
	 * only between those two callbacks.
	 */
	EventHandler smsEventHandler = new SmsEventHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reg_step_one, container, false);

		phoneNumInput = (NewClearEditText) view.findViewById(R.id.input_cell_phone_num);
		phoneNumInput.addTextChangedListener(new PhoneInputWatcher(this));
		identifyingCodeInput = (NewClearEditText) view.findViewById(R.id.input_identifying_code);
		getCodeButton = (Button) view.findViewById(R.id.get_identifying_code);
		// The same listener instance serves the get-code button, the next button and both
		// agreement texts, so it must tell them apart by the clicked view.
		getCodeButton.setOnClickListener(clickListener);
		nextButton = (Button) view.findViewById(R.id.go_to_next_btn);
		nextButton.setOnClickListener(clickListener);
		TextView toAgreementBtn = (TextView) view.findViewById(R.id.read_and_agree);
		toAgreementBtn.setOnClickListener(clickListener);
		TextView agreementBtn = (TextView) view.findViewById(R.id.agreement);
		agreementBtn.setOnClickListener(clickListener);
		return view;
	}

	@Override
	public void onStop() { 
		// Paired with onStart, so the handler stays registered while the screen is only paused.
		SMSSDK.unregisterEventHandler(smsEventHandler);
		super.onStop();
	}

	@Override
	public void onStart() { 
		// Registering here, before super.onStart, means no SMS event is missed once the fragment
		// becomes visible.
		SMSSDK.registerEventHandler(smsEventHandler);

		super.onStart();
	}

	@Override
	public void onDestroy() {
		if (countDownTimer != null) {
			// Stops further onTick and onFinish calls, which touch getCodeButton and getResources
			// after the fragment is gone.
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	public void setListener(OnStepOneListener listener) {
		this.listener = listener;
	}

	/**
	 * 验证码倒计时
	 *
	 */
	class CodeCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            总的毫秒数
		 * @param countDownInterval
		 *            间隔毫秒数
		 */
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			// For example, (60000, 1000) runs for a minute with a tick about every second.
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
			// Integer division drops the fraction: with 59400 ms left, the label reads "重新获取59s".
			getCodeButton.setText("重新获取" + millisUntilFinished / 1000 + "s");
		}
	}

	/**
	 * 注册第一步监听器
	 * 
	 */
	public interface OnStepOneListener {
		/**
		 * Carries the phone number along with the verification result, so the receiver knows which
		 * number was checked.
		 */
		public void onCodeVerified(boolean success, String phone);

		public void onNextStep();
	}
}
