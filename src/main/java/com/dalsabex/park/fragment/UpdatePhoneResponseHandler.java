/*
 * Handles the reply to the phone-number update from ModifyCellPhoneNumFragment; the loading
 * indicator is hidden first in every outcome. Status "200" stores the new number on
 * GlobalApplication, toasts success and reports true with that number to the fragment's listener.
 * "206" starts a relogin that resends the same request. Any other status, or an exception while
 * parsing, reports false to the listener. The args array from the constructor carries the request
 * values, and its first entry is the new number.
 */
package com.dalsabex.park.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseFragmentHandler;
import com.dalsabex.park.http.entity.UpdatePhone;
import com.dalsabex.park.manager.LoginManager;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import org.apache.http.Header;

class UpdatePhoneResponseHandler extends HPAsyncHttpResponseFragmentHandler {
    final ModifyCellPhoneNumFragment fragment;

    UpdatePhoneResponseHandler(ModifyCellPhoneNumFragment modifyCellPhoneNumFragment, Object obj) {
        super(obj);
        this.fragment = modifyCellPhoneNumFragment;
    }

    @Override
    public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody, Object args) {
        fragment.dismissLoading();
        try {
            String response = new String(responseBody);
            UpdatePhone result = UpdatePhone.converInfo(response);
            if (TextUtils.equals("200", result.status)) {
                GlobalApplication application = (GlobalApplication) fragment.getActivity().getApplication();
                // params[0] is used as the new number, the same element UpdatePhoneReloginCallback
                // passes as updatePhone's first argument.
                String[] params = (String[]) args;
                application.setPhone(params[0]);
                Toast.makeText(fragment.getActivity(), "手机号码修改成功", Toast.LENGTH_SHORT).show();

                if (null != fragment.listener) {
                    fragment.listener.onVerifyResult(true, params[0]);
                }
            } else if (TextUtils.equals("206", result.status)) {
                GlobalApplication application = (GlobalApplication) fragment.getActivity().getApplication();
                LoginManager manager = new LoginManager(fragment.getActivity(), application);
                UpdatePhoneReloginCallback callback = new UpdatePhoneReloginCallback(this);
                manager.relogin(callback, args);
            } else {
                Toast.makeText(fragment.getActivity(), result.description, Toast.LENGTH_SHORT).show();

                if (null != fragment.listener) {
                    fragment.listener.onVerifyResult(false, null);
                }
            }
        } catch (Exception ex) {
            // A parse failure here also toasts a network error and reports false, so the listener
            // hears of every server reply except "206".
            fragment.logger.fatal(LogUtil.stackTraceToString(ex));
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            if (null != fragment.listener) {
                fragment.listener.onVerifyResult(false, null);
            }
        }
    }

    @Override
    public void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable, Object callBack) {
        fragment.dismissLoading();
        fragment.logger.debug("Http request fail, statusCode : " + statusCode + ", throwable : " + throwable.toString());
        Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isFragmentAdded() {
        return fragment.isAdded();
    }


}
