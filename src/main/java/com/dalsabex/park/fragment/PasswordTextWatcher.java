/*
 * Unlocks the new-password fields of ModifyPasswardFragment only while the typed text matches the
 * fragment's stored password. On every change it compares the whole current text with
 * fragment.password. It then switches the check icon, the enabled state of both new-password
 * inputs and the colour of their titles together, so they never disagree.
 */
package com.dalsabex.park.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.dalsabex.uparking.R;

class PasswordTextWatcher implements TextWatcher {
    final ModifyPasswardFragment fragment;

    PasswordTextWatcher(ModifyPasswardFragment modifyPasswardFragment) {
        fragment = modifyPasswardFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The match is exact and case-sensitive. Typing only the first few characters leaves the
        // fields disabled, and a null stored password never matches.
        if (s.toString().equals(fragment.password)) {
            fragment.exactnessImg.setImageResource(R.drawable.exactness);

            fragment.newPasswordInput.setEnabled(true);
            fragment.confirmPasswordInput.setEnabled(true);

            fragment.newPwdTitle.setTextColor(fragment.getResources().getColor(R.color.text_black_color));
            fragment.confirmPwdTitle.setTextColor(fragment.getResources().getColor(R.color.text_black_color));
        } else {
            fragment.exactnessImg.setImageResource(R.drawable.exactness_grey);

            fragment.newPasswordInput.setEnabled(false);
            fragment.confirmPasswordInput.setEnabled(false);

            fragment.newPwdTitle.setTextColor(fragment.getResources().getColor(R.color.text_dark_gray));
            fragment.confirmPwdTitle.setTextColor(fragment.getResources().getColor(R.color.text_dark_gray));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
