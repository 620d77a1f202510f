/*
 * Enables the get-code button of ModifyCellPhoneNumFragment only while the phone input holds
 * exactly 11 characters, changing its text colour and background along with the enabled state. It
 * runs on every edit, so deleting one character from a full number disables the button again.
 */
package com.dalsabex.park.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.dalsabex.uparking.R;

class PhoneLengthTextWatcher implements TextWatcher {
    final ModifyCellPhoneNumFragment fragment;

    PhoneLengthTextWatcher(ModifyCellPhoneNumFragment modifyCellPhoneNumFragment) {
        fragment = modifyCellPhoneNumFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the length is tested, not whether the characters are digits; GetCodeClickListener
        // applies the same 11-character rule before sending.
        if (11 == s.toString().length()) {
            fragment.getCodeButton.setTextColor(Color.WHITE);
            fragment.getCodeButton.setBackgroundResource(R.drawable.blue_button_without_stroke);
            fragment.getCodeButton.setEnabled(true);
        } else {
            fragment.getCodeButton.setTextColor(fragment.getResources().getColor(R.color.text_disable_state_color));
            fragment.getCodeButton.setBackgroundResource(R.drawable.blue_button_disable_state_without_stroke);
            fragment.getCodeButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
