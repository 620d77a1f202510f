/*
 * Repeats a message-detail fetch after a relogin started by MessageDetailResponseHandler. On
 * success, obj is the message id passed through relogin; on failure, the reason is only logged.
 */
package com.dalsabex.park.fragment;

import com.dalsabex.park.manager.LoginManager;

class MessageDetailReloginCallback implements LoginManager.LoginCallback {
    final MessageDetailResponseHandler handler;

    MessageDetailReloginCallback(MessageDetailResponseHandler messageDetailResponseHandler) {
        handler = messageDetailResponseHandler;
    }

    @Override
    public void back(boolean result, String sessionID, String status, String description, Object obj) {
        if (result) {
            String messageId = (String) obj;
            handler.fragment.fetchMessageDetail(messageId);
        } else {
            // A null description from the login manager is replaced by a fixed network-failure
            // text, so the log always gets a message.
            String text = (null == description) ? "重新登录失败，网络异常" : description;
            handler.fragment.logger.error(text);
        }
    }
}
