/*
 * Enables the verification-code input and the get-code button only while the phone field holds
 * exactly 11 characters, and restyles the button to match on each text change.
 */
package com.dalsabex.park.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dalsabex.uparking.R;

class PhoneInputWatcher implements TextWatcher {

    final RegisterStepOneFragment fragment;

    PhoneInputWatcher(RegisterStepOneFragment stepOneFragment) {
        fragment = stepOneFragment;
    }

    /**
     * Reads the fragment's field rather than s, and tests only the length: 10 or 12 characters
     * take the disabled branch, and 11 take the enabled one.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 输入的手机号合法，激活获取验证码按钮
        if (!TextUtils.isEmpty(fragment.phoneNumInput.getText().toString())
                && 11 == fragment.phoneNumInput.getText().toString().length()) {
            fragment.identifyingCodeInput.setEnabled(true);
            fragment.getCodeButton.setTextColor(Color.WHITE);
            fragment.getCodeButton.setBackgroundResource(R.drawable.blue_button_without_stroke);
            fragment.getCodeButton.setEnabled(true);
        } else {
            fragment.identifyingCodeInput.setEnabled(false);
            // Both branches set text colour, background and enabled state together, so the
            // button's look matches whether it can be tapped.
            fragment.getCodeButton.setTextColor(fragment.getResources().getColor(R.color.text_disable_state_color));
            fragment.getCodeButton.setBackgroundResource(R.drawable.blue_button_disable_state_without_stroke);
            fragment.getCodeButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}

}
