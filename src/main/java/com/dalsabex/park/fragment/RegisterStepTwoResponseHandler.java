/*
 * Handles the reply to the registration request. Both outcomes dismiss the loading indicator
 * first. A parsed Register either passes its user id and status to the fragment's listener or
 * shows the server's description, and a transport failure shows the generic network-error text.
 */
package com.dalsabex.park.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseFragmentHandler;
import com.dalsabex.park.http.entity.Register;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

import org.apache.http.Header;

class RegisterStepTwoResponseHandler extends HPAsyncHttpResponseFragmentHandler {

	final RegisterStepTwoFragment fragment;

	RegisterStepTwoResponseHandler(RegisterStepTwoFragment fragment,
			Object object) {
		super(object);
		this.fragment = fragment;
	}

	@Override
	public void onRequestSuccess(int statusCode, Header[] headers,
			byte[] responseBody, Object object) {
		fragment.dismissLoading();
		try {
			Register registerInfo = Register.converInfo(new String(
					responseBody));
			// Both 200 and 203 count as success. The status is forwarded as an int, so the
			// listener can tell the two apart.
			if (TextUtils.equals("200", registerInfo.status)
					|| TextUtils.equals("203", registerInfo.status)) {
				// A null listener drops the success silently.
				if (null != fragment.listener) {
					fragment.listener
							.onRegisterSuccess(registerInfo.userId,
									Integer.parseInt(registerInfo.status));
				}
			} else {
				Toast.makeText(fragment.getActivity(), registerInfo.description,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// A malformed body is only logged, and the user sees no message.
			RegisterStepTwoFragment.logger.fatal(LogUtil.stackTraceToString(e));
		}
	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable throwable, Object object) {
		fragment.dismissLoading();
		RegisterStepTwoFragment.logger.debug("Http request fail, statusCode : " + statusCode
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
