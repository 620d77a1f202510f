/*
 * Handles the verify and get-code buttons of the first password-recovery step. Get-code needs an
 * 11-character phone. It then starts a 60-second countdown that ticks every second, requests a
 * code and remembers the number. Verify submits the typed code for that remembered number, and
 * results arrive through RetrievePwdSmsEventHandler.
 */
package com.dalsabex.park.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.dalsabex.uparking.R;

class RetrievePwdStepOneClickListener implements View.OnClickListener {

	final RetrievePwdStepOneFragment fragment;

	RetrievePwdStepOneClickListener(RetrievePwdStepOneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_btn:
			if (!TextUtils.isEmpty(fragment.identifyingCodeInput.getText()
					.toString())) {
				if (null != fragment.listener) {
					// The listener moves on before the code is submitted. A rejected code is
					// reported back later through onCodeVerified(false, null).
					fragment.listener.onNextStep();
				}
				SMSSDK.submitVerificationCode("86", fragment.phoneNumber,
						fragment.identifyingCodeInput.getText().toString());
			} else {
				Toast.makeText(fragment.getActivity(), "验证码不能为空",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.get_identifying_code:
			if (!TextUtils.isEmpty(fragment.phoneNumInput.getText().toString())
					&& 11 == fragment.phoneNumInput.getText().toString()
							.length()) {
				fragment.countDownTimer = fragment.new RetrievePwdCodeCountDownTimer(60 * 1000,
						1 * 1000);
				fragment.countDownTimer.start();
				SMSSDK.getVerificationCode("86", fragment.phoneNumInput
						.getText().toString());
				// The number is stored only here, so verify always uses the number the code was
				// requested for, even if the field changes afterwards.
				fragment.phoneNumber = fragment.phoneNumInput.getText()
						.toString();
			} else {
				Toast.makeText(fragment.getActivity(), "请填写正确手机号",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
