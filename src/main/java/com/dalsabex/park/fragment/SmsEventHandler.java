/*
 * Forwards each SMSSDK afterEvent callback to the fragment's handler as a Message: the event in
 * arg1, the result in arg2 and the payload in obj, which is where the handler unpacks them.
 */
package com.dalsabex.park.fragment;

import android.os.Message;

import cn.smssdk.EventHandler;

class SmsEventHandler extends EventHandler {

    final RegisterStepOneFragment fragment;

    SmsEventHandler(RegisterStepOneFragment stepOneFragment) {
        fragment = stepOneFragment;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        // 回调结果转发给Handler处理
        Message message = new Message();
        message.arg1 = event;
        message.arg2 = result;
        message.obj = data;
        fragment.handler.sendMessage(message);
    }
}
