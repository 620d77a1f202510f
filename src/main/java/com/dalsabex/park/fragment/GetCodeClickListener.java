/*
 * Starts SMS verification for the phone-number change screen. On a click of the get-code view it
 * checks the fragment's phone input, then starts a new countdown on the fragment and asks SMSSDK
 * to send a code. The SDK's answer comes back later through ModifyCellPhoneEventHandler and
 * VerificationCodeHandler.
 */
package com.dalsabex.park.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.dalsabex.uparking.R;

class GetCodeClickListener implements View.OnClickListener {
    final ModifyCellPhoneNumFragment fragment;

    GetCodeClickListener(ModifyCellPhoneNumFragment modifyCellPhoneNumFragment) {
        fragment = modifyCellPhoneNumFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_identifying_code:
                // Only input of exactly 11 characters is accepted. Empty, 10- or 12-character
                // input falls to the toast branch and sends nothing.
                if (!TextUtils.isEmpty(fragment.phoneNumInput.getText().toString()) &&
                        11 == fragment.phoneNumInput.getText().toString().length()) {

                    // The timer is kept on the fragment so VerificationCodeHandler can cancel this
                    // same instance if sending fails. 60000 ms with 1000 ms ticks gives 60 ticks.
                    fragment.countDownTimer = fragment.new CodeCountDownTimer(60000, 1000);
                    fragment.countDownTimer.start();
                    SMSSDK.getVerificationCode("86", fragment.phoneNumInput.getText().toString());
                } else {
                    Toast.makeText(fragment.getActivity(), "请填写正确手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
