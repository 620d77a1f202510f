/*
 * Handles the server reply to a plate-binding request from registration step three, and closes the
 * fragment's loading indicator before anything else on both success and failure. A success body is
 * parsed into a PlateNoBindResult whose status picks the outcome: "200" reports success to the
 * fragment's listener, "206" starts a background relogin, and any other status shows the server's
 * description. Transport failures and parse errors both end in the network-error toast.
 */
package com.dalsabex.park.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseFragmentHandler;
import com.dalsabex.park.http.entity.PlateNoBindResult;
import com.dalsabex.park.manager.LoginManager;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import org.apache.http.Header;

class PlateBindResponseHandler extends HPAsyncHttpResponseFragmentHandler {

    final RegisterStepThreeFragment fragment;

    PlateBindResponseHandler(RegisterStepThreeFragment stepThreeFragment, Object tag) {
        super(tag);
        fragment = stepThreeFragment;
    }

    @Override
    public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody, Object tag) {
        // 获取绑定结果，如果绑定失败，显示失败原因

        fragment.dismissLoading();

        try {
            // Decoded with the platform default charset, since no charset is passed.
            String content = new String(responseBody);
            PlateNoBindResult plateNoBindResult = PlateNoBindResult.converInfo(content);
            if (TextUtils.equals("200", plateNoBindResult.status)) {
                Toast.makeText(fragment.getActivity(), "车牌绑定成功", Toast.LENGTH_SHORT).show();
                // The listener is optional; without one only the toast appears.
                if (fragment.listener != null) {
                    fragment.listener.onBindSuccess();
                }

            } else if (TextUtils.equals("206", plateNoBindResult.status)) {

                // 在后台重新登录
                LoginManager loginManager = new LoginManager(fragment.getActivity(), (GlobalApplication) fragment.getActivity().getApplication());
                // The relogin callback gets this handler, and the original request tag is passed
                // on with it.
                loginManager.relogin(new RegisterStepThreeLoginCallback(this), tag);

            } else {
                Toast.makeText(fragment.getActivity(), plateNoBindResult.description, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // A malformed body or a conversion error is logged and shown as an error.
            RegisterStepThreeFragment.logger.fatal(LogUtil.stackTraceToString(e));
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e, Object tag) {
        // Dismissed first so the loading indicator does not stay on screen after a failed request.
        fragment.dismissLoading();
        // 网络原因或服务器响应超时
        RegisterStepThreeFragment.logger.debug("Http request fail, statusCode : " + statusCode + ", throwable : " + e.toString());
        Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isFragmentAdded() {
        // Reports whether the fragment is still attached to its activity, taken from isAdded.
        return fragment.isAdded();
    }
}
