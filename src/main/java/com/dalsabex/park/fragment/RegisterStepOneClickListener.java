/*
 * Handles the buttons of registration step one. Requesting a code needs an 11-character phone
 * number: it starts a countdown on the fragment, asks SMSSDK to send a code for that number under
 * country code 86, and stores the number in phoneNumber. The next-step button needs the terms flag
 * and a non-empty code, then notifies the listener and submits the code for the stored number. The
 * outcome comes back later as an SMSSDK event.
 */
package com.dalsabex.park.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.dalsabex.park.activity.ServiceTermActivity;
import com.dalsabex.uparking.R;

class RegisterStepOneClickListener implements View.OnClickListener {

    final RegisterStepOneFragment fragment;

    RegisterStepOneClickListener(RegisterStepOneFragment stepOneFragment) {
        fragment = stepOneFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_identifying_code: {
                if(!TextUtils.isEmpty(fragment.phoneNumInput.getText().toString())
                        && 11 == fragment.phoneNumInput.getText().toString().length()) {
                    // 开始倒计
                    fragment.countDownTimer = fragment.new CodeCountDownTimer(60000, 1000);
                    // A new timer replaces the previous one on each request. The step-one handler
                    // cancels countDownTimer when sending fails, so it must be assigned before the
                    // request goes out.
                    fragment.countDownTimer.start();
                    SMSSDK.getVerificationCode("86", fragment.phoneNumInput.getText().toString());
                    // The next step submits this stored number, not the live field, so editing the
                    // field after requesting a code does not change the number being verified.
                    fragment.phoneNumber = fragment.phoneNumInput.getText().toString();

                } else {
                    Toast.makeText(fragment.getActivity(), "请填写正确手机号", Toast.LENGTH_SHORT).show();
                }
            } break;
            case R.id.read_and_agree: {
                // agreementChecked tracks the terms checkbox. Each click flips it and swaps the icon to
                // match.
                if(fragment.agreementChecked) {
                    // 取消勾选服务条款
                    fragment.agreementChecked = false;
                    ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.agreement_checkbox_unchecked, 0, 0, 0);
                } else {
                    // 勾选服务条款
                    fragment.agreementChecked = true;
                    ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.agreement_checkbox_checked, 0, 0, 0);
                }
            } break;
            case R.id.agreement: {
                Intent intent = new Intent(fragment.getActivity(), ServiceTermActivity.class);
                fragment.startActivity(intent);
            } break;
            case R.id.go_to_next_btn: {
                if(fragment.agreementChecked) {
                    if(!TextUtils.isEmpty(fragment.identifyingCodeInput.getText().toString())) {
                        if(null != fragment.listener) {
                            // onNextStep runs before the code is submitted, so it is called before
                            // any verification result exists.
                            fragment.listener.onNextStep();
                        }
                        SMSSDK.submitVerificationCode("86", fragment.phoneNumber, fragment.identifyingCodeInput.getText().toString());
                    } else {
                        Toast.makeText(fragment.getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(fragment.getActivity(), "未同意服务条款，不能进行注册", Toast.LENGTH_SHORT).show();
                }
            } break;
        }
    }
}
