/*
 * Acts on the SMS events relayed for the first password-recovery step, and ignores them once the
 * fragment is detached. A completed submit sends the saved phone number to the listener, and a
 * completed request only confirms the code was sent. A failed submit shows an error and tells the
 * listener verification failed. A failed request cancels the countdown and re-enables the get-code
 * button.
 */
package com.dalsabex.park.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

class RetrievePwdSmsHandler extends Handler {

	final RetrievePwdStepOneFragment fragment;

	RetrievePwdSmsHandler(RetrievePwdStepOneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Skipping detached fragments keeps getActivity and getResources from being used after the
		// step has gone.
		if (fragment.isAdded()) {
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			RetrievePwdStepOneFragment.logger.debug("sms event : " + event);
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
					if (null != fragment.listener) {
						fragment.listener.onCodeVerified(true,
								fragment.phoneNumber);
					}
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 获取验证码成功
					Toast.makeText(fragment.getActivity(), "验证码已发送",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码失败
					Toast.makeText(fragment.getActivity(), "验证码错误",
							Toast.LENGTH_SHORT).show();
					if (null != fragment.listener) {
						fragment.listener.onCodeVerified(false, null);
					}
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 获取验证码失败
					Toast.makeText(fragment.getActivity(), "验证码获取失败",
							Toast.LENGTH_SHORT).show();
					fragment.countDownTimer.cancel();
					fragment.getCodeButton.setText(fragment.getResources()
							.getString(R.string.get_identifying_code));
					fragment.getCodeButton.setEnabled(true);
				}
				// Failure payloads are logged as a stack trace.
				if (data != null) {
					RetrievePwdStepOneFragment.logger.fatal(LogUtil.stackTraceToString((Throwable) data));
				}
			}
		}
	}
}
