/*
 * Turns payment-result messages into bill-screen updates. Each message first ends the progress
 * display, and only messages whose what is 100 are then sorted by arg1. Failure (-1) and cancel
 * (3) show fixed toasts, and -2 shows the String carried in obj. Pending (2) and paid (1) both
 * show the payoff panel, hide the pay buttons and store the bill record as the activity's result
 * for its caller.
 */
package com.dalsabex.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dalsabex.uparking.R;

/**
 * Handle pay result
 */
class PayResultHandler extends Handler
{
    final BillDetailActivity activity;
    
    PayResultHandler(BillDetailActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        // Every message clears the loading state, even when what is not 100.
        activity.dismissProgress();
        
        if (100 == msg.what)
        {
            switch (msg.arg1)
            {
                case -1:
                    Toast.makeText(activity, activity.getResources().getString(R.string.pay_failed), Toast.LENGTH_SHORT).show();
                    
                    break;
                case -2:
                    // For -2, obj must hold a String or the cast throws.
                    String errorMessage = (String) msg.obj;
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    
                    break;
                
                case 2:
                    // Pending and paid differ only in the tip text and the result code, and in
                    // paid also calling notifyPaySuccess.
                    activity.payoffLayout.setVisibility(View.VISIBLE);
                    activity.billFinishedTip.setText(R.string.pay_result_pending);
                    activity.payBtnLayout.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("paid_record", activity.billRecord);
                    intent.putExtras(bundle);
                    
                    // Result code 101: payment result still pending
                    activity.setResult(101, intent);
                    break;
                case 1:
                    activity.payoffLayout.setVisibility(View.VISIBLE);
                    activity.billFinishedTip.setText(R.string.payoff);
                    activity.payBtnLayout.setVisibility(View.GONE);
                    activity.notifyPaySuccess(activity.billRecord.getParkingFeeNo(), activity.billRecord.getPayMoney());
                    // intent and bundle reuse the declarations from case 2, because switch cases
                    // share one scope; each gets a fresh object here.
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putSerializable("paid_record", activity.billRecord);
                    intent.putExtras(bundle);
                    // RESULT_OK tells the caller the bill is paid, in contrast to 101 for pending.
                    activity.setResult(Activity.RESULT_OK, intent);
                    break;
                
                case 3:
                    Toast.makeText(activity, activity.getResources().getString(R.string.pay_canceled), Toast.LENGTH_SHORT).show();
                    break;
                // Unknown arg1 values only dismiss the progress.
                default:
                    break;
            }
        }
    }
}
