/*
 * Handles the reply to a password change from ModifyPasswardFragment; the loading indicator is
 * hidden first in every outcome. On status "200" it stores the new password on GlobalApplication,
 * encoded with HexXorCipher.encryptToHex, toasts success and calls the listener's
 * onPasswordUpdated. "206" starts a relogin whose callback calls updatePassword again with the
 * same args. Other statuses toast the server description, and a parse exception is logged and
 * shown as a network error.
 */
package com.dalsabex.park.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseFragmentHandler;
import com.dalsabex.park.http.entity.UpdatePwd;
import com.dalsabex.park.manager.LoginManager;
import com.dalsabex.park.util.HexXorCipher;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import org.apache.http.Header;

class UpdatePwdResponseHandler extends HPAsyncHttpResponseFragmentHandler {
    final ModifyPasswardFragment fragment;

    UpdatePwdResponseHandler(ModifyPasswardFragment modifyPasswardFragment, Object obj) {
        super(obj);
        this.fragment = modifyPasswardFragment;
    }

    @Override
    public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody, Object args) {
        fragment.dismissLoading();
        try {
            String response = new String(responseBody);
            UpdatePwd result = UpdatePwd.converInfo(response);
            if (TextUtils.equals("200", result.status)) {
                GlobalApplication application = (GlobalApplication) fragment.getActivity().getApplication();
                // The stored value is read from the new-password input at reply time, not from
                // args, so the input must still hold the submitted text. getBytes uses the
                // platform default charset.
                application.setPassword(HexXorCipher.encryptToHex(fragment.newPasswordInput.getText().toString().getBytes()));
                Toast.makeText(fragment.getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();

                if (null != fragment.listener) {
                    fragment.listener.onPasswordUpdated();
                }
            } else if (TextUtils.equals("206", result.status)) {
                GlobalApplication application = (GlobalApplication) fragment.getActivity().getApplication();
                LoginManager manager = new LoginManager(fragment.getActivity(), application);
                UpdatePwdReloginCallback callback = new UpdatePwdReloginCallback(this);
                // args must be the String[] that UpdatePwdReloginCallback unpacks into
                // updatePassword's two arguments.
                manager.relogin(callback, args);
            } else {
                Toast.makeText(fragment.getActivity(), result.description, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            fragment.logger.fatal(LogUtil.stackTraceToString(ex));
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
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
