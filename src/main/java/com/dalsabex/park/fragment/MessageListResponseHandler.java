/*
 * Processes the reply to a message-list request for MessageListFragment; the loading indicator is
 * hidden first in every outcome. On status "200" it records the current time, saves and merges the
 * received messages, drops expired ones by the returned minimum ids, sorts the list, then shows
 * either the empty layout or a new adapter. "206" starts a relogin that reruns requestMessages
 * with the same args. Other statuses toast the server description, and parse exceptions are only
 * logged.
 */
package com.dalsabex.park.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseFragmentHandler;
import com.dalsabex.park.http.entity.Messages;
import com.dalsabex.park.manager.LoginManager;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import org.apache.http.Header;

class MessageListResponseHandler extends HPAsyncHttpResponseFragmentHandler {
    final MessageListFragment fragment;

    MessageListResponseHandler(MessageListFragment fragment, Object obj) {
        super(obj);
        this.fragment = fragment;
    }

    @Override
    public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody, Object args) {
        fragment.dismissLoading();
        try {
            String response = new String(responseBody);
            Messages result = Messages.converInfo(response);
            if (TextUtils.equals("200", result.status)) {
                // The steps run in this order so the emptiness check and the new adapter both see
                // the list after merging, pruning and sorting.
                fragment.getCurrentTime();
                fragment.saveMessages(result);
                fragment.addMessages(result);
                // A missing min id becomes 0. For example, publicMinId null and privateMinId 57
                // pass (0, 57) to deleteExpiredMessages.
                int publicMinId = 0;
                if (null == result.publicMinId)
                    publicMinId = 0;
                else
                    publicMinId = result.publicMinId;
                int privateMinId = 0;
                if (null == result.privateMinId)
                    privateMinId = 0;
                else
                    privateMinId = result.privateMinId;
                fragment.deleteExpiredMessages(publicMinId, privateMinId);
                fragment.sortMessages();

                // Checked after pruning. With no messages left, the list is hidden and the empty
                // layout shown; otherwise a fresh adapter replaces any earlier one.
                if (0 >= fragment.messages.size()) {
                    fragment.emptyLayout.setVisibility(View.VISIBLE);
                    fragment.listView.setVisibility(View.GONE);
                } else {
                    fragment.adapter = fragment.new MessageAdapter(fragment.getActivity());
                    fragment.listView.setAdapter(fragment.adapter);
                }
            } else if (TextUtils.equals("206", result.status)) {
                GlobalApplication application = (GlobalApplication) fragment.getActivity().getApplication();
                LoginManager manager = new LoginManager(fragment.getActivity(), application);
                MessageListReloginCallback callback = new MessageListReloginCallback(this);
                // args must be the Integer[] that MessageListReloginCallback unpacks into
                // requestMessages.
                manager.relogin(callback, args);
            } else {
                Toast.makeText(fragment.getActivity(), result.description, Toast.LENGTH_SHORT).show();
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
