/*
 * Opens the bill list from the user centre as the seeded user and taps rows to reach
 * BillDetailActivity. It then presses the pay button and checks both the screen and the server's
 * bill state. PayTask's result status is static and decides what Alipay answers, so resetPay
 * restores it after each test.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalsabex.park.AppTest;
import com.dalsabex.park.http.entity.AppConfigInfo;
import com.dalsabex.uparking.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BillDetailTest extends AppTest {

    /** User 1's unpaid bill (record 4, 1000 fen) in stubs/data/server.json. */
    private static final String FEE_NO = "202405130930000004";

    @After
    public void resetPay() {
        // Restored after every test, so a success status set by one test cannot make another one
        // pay.
        PayTask.setResultStatus("4000");
    }

    /** An unpaid bill, paid through Alipay (the dealer's parameters, a signed order), is reported paid; an expired session is renewed on the way. */
    @Test
    public void unpaidBillIsPaidThroughAlipay() {
        // Installed first, so the app finds the Alipay client and goes on to pay.
        installPackage("com.eg.android.AlipayGphone");
        BillDetailActivity detail = openDetail(openBills(), 0);
        assertEquals("缴费", detail.getActionBar().getTitle());
        // The 1000 fen of record 4 shown in yuan: 1000 / 100 = 10.0.
        assertEquals("¥10.0", ((TextView) detail.findViewById(R.id.bill_amount)).getText().toString());
        assertEquals(FEE_NO, ((TextView) detail.findViewById(R.id.bill_sn)).getText().toString());

        PayTask.setResultStatus("9000");
        // The session has expired meanwhile: the dealer's parameters are asked for again after a new login.
        app.setToken("expired");
        payButton(detail).performClick();
        // Waits on the server's state, since the payment completes through background requests.
        waitFor(() -> server.isBillPaid(FEE_NO));
        assertEquals(View.VISIBLE, detail.payoffLayout.getVisibility());
        assertEquals(View.GONE, detail.payBtnLayout.getVisibility());
        assertEquals("已支付", detail.billFinishedTip.getText().toString());
    }

    /** A paid bill offers no payment; without a server address or Alipay, or when Alipay answers unpaid, the bill stays unpaid. */
    @Test
    public void paidBillHasNoPayButtonAndUnpaidAnswerKeepsBillUnpaid() {
        UserBills bills = openBills();
        // Position 1 is record 2, which is already paid.
        BillDetailActivity paid = openDetail(bills, 1);
        assertEquals("账单详情", paid.getActionBar().getTitle());
        assertEquals(View.GONE, paid.payBtnLayout.getVisibility());
        assertEquals(View.VISIBLE, paid.payoffLayout.getVisibility());

        BillDetailActivity unpaid = openDetail(bills, 0);
        AppConfigInfo config = app.getAppConfigInfo();
        String httpUrl = config.getHttpUrl();
        // With no server URL the click is refused at once, so the toast is checked without
        // waiting.
        config.setHttpUrl(null);
        payButton(unpaid).performClick();
        assertEquals(unpaid.getString(R.string.pay_fail_for_param_lack), ShadowToast.getTextOfLatestToast());
        config.setHttpUrl(httpUrl);
        payButton(unpaid).performClick();
        // The URL is back but Alipay is not installed yet, so the payment stops at the client
        // check.
        waitFor(() -> "未安装支付客户端".equals(ShadowToast.getTextOfLatestToast()));
        installPackage("com.eg.android.AlipayGphone");
        payButton(unpaid).performClick();
        // Alipay is now installed, but this test never sets the status to 9000, so the answer
        // counts as unpaid and the pay button stays.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, unpaid.payBtnLayout.getVisibility());
        assertFalse(server.isBillPaid(FEE_NO));
    }

    private UserBills openBills() {
        UserCenter center = openUserCenter(PHONE, PASSWORD);
        center.enterUserBills(null);
        final UserBills bills = follow(center);
        // The adapter is set once the bill list has loaded.
        waitFor(() -> bills.billList.getAdapter() != null);
        return bills;
    }

    /** Taps a row of the list (newest first: record 4 unpaid, 2 and 1 paid) and opens the detail it asks for. */
    private static BillDetailActivity openDetail(final UserBills bills, int position) {
        // getChildAt counts visible rows, which match the position only while the list is scrolled
        // to its top.
        bills.billList.performItemClick(bills.billList.getChildAt(position), position, 0);
        final Intent[] next = new Intent[1];
        // Assigns and tests in one step; the array carries the intent out of the lambda.
        waitFor(() -> (next[0] = shadowOf(bills).getNextStartedActivity()) != null);
        return launch(next[0]);
    }

    private static View payButton(BillDetailActivity detail) {
        // The first child of pay_btn_layout is taken as the pay button.
        return ((ViewGroup) detail.findViewById(R.id.pay_btn_layout)).getChildAt(0);
    }
}
