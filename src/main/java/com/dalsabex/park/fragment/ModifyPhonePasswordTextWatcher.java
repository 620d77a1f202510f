/*
 * Gates the change-phone form on the password field. Every edit compares the whole text with
 * fragment.password, and only an exact match unlocks the phone and code inputs. The watcher writes
 * directly into the fragment's package-visible views, so those fields must be set before any text
 * changes.
 */
package com.dalsabex.park.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dalsabex.uparking.R;

class ModifyPhonePasswordTextWatcher implements TextWatcher {
    final ModifyCellPhoneNumFragment fragment;

    ModifyPhonePasswordTextWatcher(ModifyCellPhoneNumFragment modifyCellPhoneNumFragment) {
        fragment = modifyCellPhoneNumFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The match is exact and case-sensitive on the whole text. A null password never matches,
        // since equals returns false for null.
        if (s.toString().equals(fragment.password)) {
            fragment.exactnessImg.setImageResource(R.drawable.exactness);

            fragment.phoneNumInput.setEnabled(true);
            fragment.identifyingCodeInput.setEnabled(true);

            fragment.phoneNumTitle.setTextColor(fragment.getResources().getColor(R.color.text_black_color));
            fragment.identifyingCodeTitle.setTextColor(fragment.getResources().getColor(R.color.text_black_color));

            // The get-code button is enabled only when the phone field already holds exactly 11
            // characters; otherwise it keeps its earlier state, for example still disabled from a
            // previous mismatch.
            if (!(TextUtils.isEmpty(fragment.phoneNumInput.getText().toString()))) {
                if (11 == fragment.phoneNumInput.getText().toString().length()) {
                    fragment.getCodeButton.setTextColor(Color.WHITE);
                    fragment.getCodeButton.setBackgroundResource(R.drawable.blue_button_without_stroke);
                    fragment.getCodeButton.setEnabled(true);
                }
            }
        } else {
            fragment.exactnessImg.setImageResource(R.drawable.exactness_grey);

            fragment.phoneNumInput.setEnabled(false);
            fragment.identifyingCodeInput.setEnabled(false);

            fragment.phoneNumTitle.setTextColor(fragment.getResources().getColor(R.color.text_dark_gray));
            fragment.identifyingCodeTitle.setTextColor(fragment.getResources().getColor(R.color.text_dark_gray));

            // Any mismatch, even one extra character, locks both inputs and disables the get-code
            // button.
            fragment.getCodeButton.setTextColor(fragment.getResources().getColor(R.color.text_disable_state_color));
            fragment.getCodeButton.setBackgroundResource(R.drawable.blue_button_disable_state_without_stroke);
            fragment.getCodeButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
