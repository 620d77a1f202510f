/*
 * Repeats a message-list request after a relogin started by MessageListResponseHandler. On
 * success, obj is passed back as two Integers for requestMessages; on failure, the reason, or a
 * fixed fallback when it is null, is only logged.
 */
package com.dalsabex.park.fragment;

import com.dalsabex.park.manager.LoginManager;

class MessageListReloginCallback implements LoginManager.LoginCallback {
    final MessageListResponseHandler handler;

    MessageListReloginCallback(MessageListResponseHandler messageListResponseHandler) {
        handler = messageListResponseHandler;
    }

    @Override
    public void back(boolean result, String sessionID, String status, String description, Object obj) {
        if (result) {
            Integer[] args = (Integer[]) obj;
            // The array needs at least two entries, passed to requestMessages in order; they are
            // auto-unboxed, so a null element throws.
            handler.fragment.requestMessages(args[0], args[1]);
        } else {
            String text = (null == description) ? "重新登录失败，网络异常" : description;
            handler.fragment.logger.error(text);
        }
    }
}
