/*
 * Validates the new password of the second password-recovery step. Once it passes, it asks the
 * fragment to reset the password for the RetrievePassword activity's phone, sending the password
 * bytes encoded by HexXorCipher. The checks stop at the first failure with a toast.
 */
package com.dalsabex.park.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalsabex.park.activity.RetrievePassword;
import com.dalsabex.park.util.HexXorCipher;
import com.dalsabex.uparking.R;

class RetrievePwdStepTwoClickListener implements View.OnClickListener {

	final RetrievePwdStepTwoFragment fragment;

	RetrievePwdStepTwoClickListener(RetrievePwdStepTwoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_reset_btn:
			String password = fragment.passwordInput.getText().toString();
			String passwordConfirm = fragment.confirmPasswordInput.getText().toString();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(fragment.getActivity(), "请填写新密码",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// At least 6 chars: "abc12" fails and "abc123" passes.
			if (password.length() < 6) {
				Toast.makeText(fragment.getActivity(), "密码不得少于6位",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (TextUtils.isEmpty(passwordConfirm)) {
				Toast.makeText(fragment.getActivity(), R.string.please_input_confirm_password,
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Compared only after both fields are non-empty, so a missing confirmation gets its
			// own prompt.
			if (!password.equals(passwordConfirm)) {
				Toast.makeText(fragment.getActivity(),
						"两次密码输入不一致", Toast.LENGTH_SHORT).show();
				break;
			}

			fragment.resetPassword(
					((RetrievePassword) fragment.getActivity()).getPhone(),
					HexXorCipher.encryptToHex(password.getBytes()));
			break;
		default:
			break;
		}
	}

}
