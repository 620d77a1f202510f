/*
 * Handles the reply to the password-reset request. Both outcomes dismiss the loading indicator
 * first. Status 200 shows a success toast and notifies the fragment's listener, any other status
 * shows the server's description, and a transport failure shows the generic network-error text.
 */
package com.dalsabex.park.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseFragmentHandler;
import com.dalsabex.park.http.entity.ResetPwd;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

import org.apache.http.Header;

class RetrievePwdStepTwoResponseHandler extends HPAsyncHttpResponseFragmentHandler {

	final RetrievePwdStepTwoFragment fragment;

	RetrievePwdStepTwoResponseHandler(RetrievePwdStepTwoFragment fragment,
			Object object) {
		super(object);
		this.fragment = fragment;
	}

	@Override
	public void onRequestSuccess(int statusCode, Header[] headers,
			byte[] responseBody, Object object) {
		fragment.dismissLoading();
		try {
			ResetPwd resetPwdInfo = ResetPwd.converInfo(new String(responseBody));
			// Only 200 counts as success here, unlike registration, which also accepts 203.
			if (TextUtils.equals("200", resetPwdInfo.status)) {
				Toast.makeText(fragment.getActivity(), "密码重置成功",
						Toast.LENGTH_SHORT).show();
				if (null != fragment.listener) {
					fragment.listener.onResetSuccess();
				}
			} else {
				Toast.makeText(fragment.getActivity(),
						resetPwdInfo.description, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Parse errors are only logged, and the user sees no toast.
			RetrievePwdStepTwoFragment.logger.fatal(LogUtil.stackTraceToString(e));
		}
	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable throwable, Object object) {
		fragment.dismissLoading();
		RetrievePwdStepTwoFragment.logger.debug("Http request fail, statusCode : " + statusCode
				+ ", throwable : " + throwable.toString());
		Toast.makeText(
				fragment.getActivity(),
				fragment.getResources().getString(R.string.network_error),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean isFragmentAdded() {
		return fragment.isAdded();
	}
}
