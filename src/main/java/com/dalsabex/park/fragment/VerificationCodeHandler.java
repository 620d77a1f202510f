/*
 * Reacts to SMSSDK results relayed by ModifyCellPhoneEventHandler, reading event from arg1, result
 * from arg2 and data from obj. A completed code submission starts the phone update with the typed
 * number and the fragment's password encoded by HexXorCipher.encryptToHex. A completed code
 * request only toasts. On failure, a rejected submission reports false to the listener, while a
 * failed request stops the countdown and re-enables the get-code button.
 */
package com.dalsabex.park.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.dalsabex.park.util.HexXorCipher;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

class VerificationCodeHandler extends Handler {
    final ModifyCellPhoneNumFragment fragment;

    VerificationCodeHandler(ModifyCellPhoneNumFragment modifyCellPhoneNumFragment) {
        fragment = modifyCellPhoneNumFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;

        // On success, events other than these two are ignored; on failure, any other event only
        // gets the data logging below.
        if (result == SMSSDK.RESULT_COMPLETE) {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                fragment.updatePhone(fragment.phoneNumInput.getText().toString(),
                        HexXorCipher.encryptToHex(fragment.password.getBytes()));
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                Toast.makeText(fragment.getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                Toast.makeText(fragment.getActivity(), "验证码错误", Toast.LENGTH_SHORT).show();

                if (null != fragment.listener) {
                    fragment.listener.onVerifyResult(false, null);
                }
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                Toast.makeText(fragment.getActivity(), "验证码获取失败", Toast.LENGTH_SHORT).show();
                // Cancelling the timer started by GetCodeClickListener and restoring the label
                // lets the user ask again at once instead of waiting out the 60 seconds.
                fragment.countDownTimer.cancel();
                fragment.getCodeButton.setText(fragment.getResources().getString(R.string.get_identifying_code));
                fragment.getCodeButton.setEnabled(true);
            }
            // On failure, data is expected to be a Throwable, and its stack trace is logged.
            if (null != data) {
                fragment.logger.fatal(LogUtil.stackTraceToString((Throwable) data));
            }

        }
    }
}
