/*
 * Validates the password step of registration. When every check passes, it calls the fragment's
 * register with the activity's phone number and the password bytes encoded by HexXorCipher. The
 * checks run in order and stop at the first failure, each with its own toast.
 */
package com.dalsabex.park.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalsabex.park.activity.LoginRegister;
import com.dalsabex.park.util.HexXorCipher;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

import java.io.UnsupportedEncodingException;

class RegisterStepTwoClickListener implements View.OnClickListener {

	final RegisterStepTwoFragment fragment;

	RegisterStepTwoClickListener(RegisterStepTwoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			String password = fragment.passwordInput.getText().toString();
			String passwordConfirm = fragment.confirmPasswordInput.getText()
					.toString();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(fragment.getActivity(), "请填写密码",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Length is counted in chars, so "abc12" (5) is rejected and "abc123" (6) passes.
			if (password.length() < 6) {
				Toast.makeText(fragment.getActivity(), "密码不得少于6位",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (TextUtils.isEmpty(passwordConfirm)) {
				Toast.makeText(fragment.getActivity(),
						R.string.please_input_confirm_password,
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Equality is only checked once both fields are non-empty, so an empty confirmation
			// gets its own prompt instead of a mismatch message.
			if (!password.equals(passwordConfirm)) {
				Toast.makeText(fragment.getActivity(),
						R.string.two_password_not_equal, Toast.LENGTH_SHORT)
						.show();
				break;
			}

			try {
				fragment.register(
						((LoginRegister) fragment.getActivity())
								.getPhoneNumber(),
						HexXorCipher.encryptToHex(password.getBytes()));
			} catch (UnsupportedEncodingException e) {
				// Only logged: no request is sent and the user sees no toast.
				RegisterStepTwoFragment.logger.fatal(LogUtil.stackTraceToString(e));
			}
			break;
		default:
			break;
		}
	}

}
