/*
 * Runs on the thread started by PaymentHelper.pay and calls Payment.pay only when getPayType
 * returns 256, turning 512 and 768 into error messages through showError. Any other value does
 * nothing, so no message is sent.
 */
package com.dalsabex.park.payment;

import com.dalsabex.uparking.R;

class PaymentRunnable implements Runnable {
    final PaymentHelper helper;

    PaymentRunnable(PaymentHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        int payType = helper.payment.getPayType();

        if (256 == payType) {
            helper.payment.pay();
        }
        else if (512 == payType) {
            PaymentHelper.LOGGER.error("payment account not exist");
            helper.showError(helper.activity.getResources().getString(R.string.payment_account_not_certificated));
        }
        else if (768 == payType) {
            PaymentHelper.LOGGER.error("payment application not exist");
            helper.showError(helper.activity.getResources().getString(R.string.payment_application_not_installed));
        }
    }
}
