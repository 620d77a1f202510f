/*
 * Unlocks the plate editing form only while the typed text equals fragment.password. A match
 * enables the plate number input and the colour picker and darkens their titles; anything else
 * greys them and disables them.
 */
package com.dalsabex.park.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.dalsabex.uparking.R;

class ModifyPlatePasswordTextWatcher implements TextWatcher {
    final ModifyPlateNumFragment fragment;

    ModifyPlatePasswordTextWatcher(ModifyPlateNumFragment modifyPlateNumFragment) {
        this.fragment = modifyPlateNumFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The check runs on every edit, so deleting one character from a correct password locks
        // the form again. A null password never matches.
        if (s.toString().equals(fragment.password)) {
            fragment.exactnessImg.setImageResource(R.drawable.exactness);
            fragment.plateNumInput.setEnabled(true);
            fragment.plateNumTitle.setTextColor(fragment.getResources().getColor(R.color.text_black_color));
            fragment.plateColorTitle.setTextColor(fragment.getResources().getColor(R.color.text_black_color));

            fragment.plateColorInputLayout.setEnabled(true);
            // The inner text view is enabled along with its layout, because a layout's setEnabled
            // does not change its children.
            fragment.plateColorInputLayout.findViewById(R.id.input_plate_color_text).setEnabled(true);
        } else {
            fragment.exactnessImg.setImageResource(R.drawable.exactness_grey);
            fragment.plateNumInput.setEnabled(false);

            fragment.plateNumTitle.setTextColor(fragment.getResources().getColor(R.color.text_dark_gray));
            fragment.plateColorTitle.setTextColor(fragment.getResources().getColor(R.color.text_dark_gray));

            fragment.plateColorInputLayout.setEnabled(false);
            fragment.plateColorInputLayout.findViewById(R.id.input_plate_color_text).setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
