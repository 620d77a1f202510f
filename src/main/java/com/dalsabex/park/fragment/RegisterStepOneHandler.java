/*
 * Turns SMSSDK results into UI changes for registration step one. It reads the event from arg1,
 * the result from arg2 and any payload from obj, the same slots SmsEventHandler fills. A completed
 * submit reports success to the listener with the stored phone number, and a completed send shows
 * a toast. Any other result counts as a failure: a failed submit reports false with a null number,
 * and a failed send cancels the countdown and restores the get-code button.
 */
package com.dalsabex.park.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

class RegisterStepOneHandler extends Handler {

    final RegisterStepOneFragment fragment;

    RegisterStepOneHandler(RegisterStepOneFragment stepOneFragment) {
        fragment = stepOneFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;
        //解析结果
        if (result == SMSSDK.RESULT_COMPLETE) {
            //回调完成
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                //提交验证码成功
                if(null != fragment.listener) {
                    fragment.listener.onCodeVerified(true, fragment.phoneNumber);
                }
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                //获取验证码成功
                Toast.makeText(fragment.getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                if(null != fragment.listener) {
                    fragment.listener.onCodeVerified(false, null);
                }
                Toast.makeText(fragment.getActivity(), "验证码错误", Toast.LENGTH_SHORT).show();
            } else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                Toast.makeText(fragment.getActivity(), "验证码获取失败", Toast.LENGTH_SHORT).show();
                // countDownTimer is assigned before the code request is sent, so it is already set
                // when a send failure arrives.
                fragment.countDownTimer.cancel();
                fragment.getCodeButton.setText(fragment.getResources().getString(R.string.get_identifying_code));
                fragment.getCodeButton.setEnabled(true);
            }
            if (data != null) {
                // On failure, a non-null payload is cast to Throwable and its stack trace is
                // logged.
                RegisterStepOneFragment.logger.fatal(LogUtil.stackTraceToString((Throwable)data));
            }
        }
    }
}
