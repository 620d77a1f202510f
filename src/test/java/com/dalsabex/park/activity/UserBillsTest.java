/*
 * Checks the bill list behind the user centre's bills entry: the first page, loading further pages
 * as the list scrolls near its end, retrying after a failed request, and opening a bill's detail
 * on tap. The server holds the 22 bills added here plus 3 the account already has, 25 in all, and
 * serves them 20 to a page. Scrolling is simulated with setSelection, and requests and replies are
 * awaited with waitFor.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalsabex.park.AppTest;
import com.dalsabex.park.http.entity.BillRecord;
import com.dalsabex.uparking.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserBillsTest extends AppTest {

    /** 我的 → 我的账单 lists the bills page by page, the cursor being the last record id; a tap opens the detail. */
    @Test
    public void billsPageByLastRecordIdAndTapOpensDetail() {
        // 22 bills plus the account's 3 make 25, so the first page of 20 leaves 5 to load.
        for (int i = 0; i < 22; i++) {
            server.addBill("浙A12345", 5, "2024-05-14 08:00:00", "2024-05-14 09:00:00", true);
        }
        UserCenter center = openUserCenter(PHONE, PASSWORD);
        center.enterUserBills(null);
        final UserBills bills = follow(center);
        waitFor(() -> bills.billList.getAdapter() != null);
        // Only the first page of 20 is loaded before any scroll.
        assertEquals(20, bills.billList.getAdapter().getCount());

        // Scrolled to within 8 rows of the end, the list asks for the records below the last one;
        // a failed request is asked again at the next scroll.
        server.failNext("getBillList");
        bills.billList.setSelection(15);
        waitFor(() -> ShadowToast.showedToast("网络异常"));
        waitFor(() -> {
            // Switching between rows 14 and 15 on each poll makes a new scroll every time, since
            // the failed request is only asked again at a scroll; it stops once all 25 rows are
            // in.
            bills.billList.setSelection(bills.billList.getFirstVisiblePosition() == 14 ? 15 : 14);
            return bills.billList.getAdapter().getCount() == 25;
        });
        // The last row holds record id 1, which shows the list has reached the end of the records.
        assertEquals(1, bills.bills.get(24).getRecordId());

        View row = bills.billList.getAdapter().getView(22, null, bills.billList);
        assertEquals("湖滨路边停车位", text(row, R.id.park_name));
        assertEquals("202405130930000004", text(row, R.id.bill_sn));
        assertEquals("金额 : ¥10.0", text(row, R.id.pay_money));
        // Tapping row 22 must start BillDetailActivity with that row's BillRecord serialized as
        // bill_info.
        bills.billList.performItemClick(row, 22, 0);
        final Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand the polled intent back out.
        waitFor(() -> (next[0] = shadowOf(bills).getNextStartedActivity()) != null);
        assertEquals(BillDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(4, ((BillRecord) next[0].getSerializableExtra("bill_info")).getRecordId());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
