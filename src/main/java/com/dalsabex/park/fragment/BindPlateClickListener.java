/*
 * Handles the plate-binding button of the third registration step. It checks the typed plate and
 * the fragment's chosen color, shows a toast for missing or invalid input, and otherwise binds the
 * upper-cased plate for the user id held by the LoginRegister activity.
 */
package com.dalsabex.park.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalsabex.park.activity.LoginRegister;
import com.dalsabex.park.util.PlateNumValidator;
import com.dalsabex.uparking.R;

import java.util.Locale;

class BindPlateClickListener implements View.OnClickListener {

	final RegisterStepThreeFragment fragment;

	BindPlateClickListener(RegisterStepThreeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_plateno_btn:
			String plateNo = fragment.plateNoInput.getText().toString();
			// A plateColor of -1 means no color is picked yet, so it counts as missing input just
			// like an empty plate.
			if (TextUtils.isEmpty(plateNo)
					|| -1 == fragment.plateColor) {
				Toast.makeText(fragment.getActivity(),
						"请完整填写信息", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!PlateNumValidator.isValid(plateNo)) {
				Toast.makeText(fragment.getActivity(),
						"请正确填写车牌号码", Toast.LENGTH_SHORT).show();
				break;
			}
			fragment.bindPlateNo(
					((LoginRegister) fragment.getActivity()).getRegisteredUserId(),
					plateNo.toUpperCase(Locale.getDefault()),
					fragment.plateColor);
			break;
		default:
			break;
		}
	}

}
