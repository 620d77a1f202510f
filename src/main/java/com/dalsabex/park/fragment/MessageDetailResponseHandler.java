/*
 * Handles the reply to a message-detail request for MessageListFragment; every outcome first hides
 * the loading indicator. The body is parsed into MessageDetail and stored on the fragment. Status
 * "200" saves the detail and hands it to the fragment's item listener, and "206" starts a relogin
 * whose callback fetches the same message again. "201" marks the selected entry as not existing,
 * and any other status toasts the server description. isFragmentAdded ties the handler to whether
 * the fragment is still attached.
 */
package com.dalsabex.park.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseFragmentHandler;
import com.dalsabex.park.http.entity.MessageDetail;
import com.dalsabex.park.manager.LoginManager;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import org.apache.http.Header;

class MessageDetailResponseHandler extends HPAsyncHttpResponseFragmentHandler {
    final MessageListFragment fragment;

    MessageDetailResponseHandler(MessageListFragment fragment, Object obj) {
        super(obj);
        this.fragment = fragment;
    }

    @Override
    public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody, Object args) {
        fragment.dismissLoading();
        try {
            // Decoded with the platform default charset; parse errors or missing fields are caught
            // below and only logged.
            String response = new String(responseBody);
            fragment.messageDetail = MessageDetail.converInfo(response);
            if (TextUtils.equals("200", fragment.messageDetail.status)) {
                fragment.saveMessageDetail(fragment.messageDetail.messageInfo);

                if (null != fragment.itemClickListener) {
                    fragment.itemClickListener.onItemClick(fragment.getSelectedItemPosition(), fragment.messageDetail.messageInfo);
                }

            } else if (TextUtils.equals("206", fragment.messageDetail.status)) {
                GlobalApplication application = (GlobalApplication) fragment.getActivity().getApplication();
                LoginManager manager = new LoginManager(fragment.getActivity(), application);
                MessageDetailReloginCallback callback = new MessageDetailReloginCallback(this);
                // args is the object given to this handler's constructor.
                // MessageDetailReloginCallback casts it to the message id String, so the request
                // must be built with that id.
                manager.relogin(callback, args);
            }  else if (TextUtils.equals("201", fragment.messageDetail.status)) {
                fragment.showMessageNotExist(fragment.selectedPosition);
            } else {
                Toast.makeText(fragment.getActivity(), fragment.messageDetail.description, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            fragment.logger.fatal(LogUtil.stackTraceToString(ex));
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
