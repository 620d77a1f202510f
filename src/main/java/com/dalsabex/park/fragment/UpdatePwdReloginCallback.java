/*
 * Reruns updatePassword after a relogin started by UpdatePwdResponseHandler. On success, obj must
 * be a String[] of at least two entries, passed in order as updatePassword's arguments; on
 * failure, the reason, or a fixed fallback when null, is only logged.
 */
package com.dalsabex.park.fragment;

import com.dalsabex.park.manager.LoginManager;

class UpdatePwdReloginCallback implements LoginManager.LoginCallback {
    final UpdatePwdResponseHandler handler;

    UpdatePwdReloginCallback(UpdatePwdResponseHandler updatePwdResponseHandler) {
        handler = updatePwdResponseHandler;
    }

    @Override
    public void back(boolean result, String sessionID, String status, String description, Object obj) {
        if (result) {
            String[] args = (String[]) obj;
            handler.fragment.updatePassword(args[0], args[1]);
        } else {
            String text = (null == description) ? "重新登录失败，网络异常" : description;
            handler.fragment.logger.error(text);
        }
    }
}
