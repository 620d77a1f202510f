/*
 * Lists the user's parking bills page by page from the server, using the record id of the last
 * loaded bill as the cursor for the next request. initData asks for the first 20 bills from cursor
 * 0. The response, scroll and item-click handlers are built with this activity, so they can reach
 * the bills list and the hasMore and loading flags. BillAdapter renders rows straight from that
 * list, and an empty view appears when it has no rows. loadParkingFee fetches a fee detail for a
 * record id, and openBillDetail opens BillDetailActivity for a record.
 */
package com.dalsabex.park.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.http.entity.BillRecord;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UserBills extends HPBaseActivity {

    final static Logger logger = Logger.getLogger(UserBills.class);
    ListView billList;
    /**
     * Backing list for BillAdapter and the source of the paging cursor, so its last element has to
     * be the most recently loaded bill.
     */
    List<BillRecord> bills = new ArrayList<>();
    GlobalApplication app;
    /**
     * Starts true, and loading starts false; no method shown here changes either.
     */
    boolean hasMore = true;
    boolean loading;

    @Override
    protected void initWindow() {
        // The application object supplies the server info and token used by every request.
        app = (GlobalApplication)getApplication();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_bill);
        getActionBar().setTitle(R.string.my_bills);
        enableHomeButton();
        initListView();
    }

    @Override
    protected void initData() {
        // Cursor 0 matches what getLastRecordId returns while the list is empty.
        loadBillPage(0, 20);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void enableHomeButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * 初始化账单列表
     */
    private void initListView() {
        billList = (ListView) findViewById(R.id.bill_list);
        // setEmptyView only toggles visibility, so the empty view is added to the ListView's
        // parent, starts hidden and fills the parent through RelativeLayout params.
        View emptyView = View.inflate(this, R.layout.bill_list_empty_view, null);
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) billList.getParent()).addView(emptyView);
        billList.setEmptyView(emptyView);
        billList.setOnItemClickListener(new UserBillsItemClickListener(this));
        billList.setOnScrollListener(new UserBillsScrollListener(this));
    }

    protected void loadParkingFee(Integer recordId) {
        // Shows progress with an empty message before the request; the handler also receives
        // recordId so the response is tied to that bill.
        showProgress(0, "", true);
        HPHttpClientUsage.getParkingFeeDetail(app.getServerInfo(), recordId, app.getToken(),
                new BillDetailResponseHandler(this, recordId));
    }

    void openBillDetail(BillRecord record) {
        Intent detailIntent = new Intent(this, BillDetailActivity.class);
        detailIntent.putExtra("bill_info", record);
        startActivity(detailIntent);
    }

    /**
     * 账单列表的最底部的Id，该Id用于下次打开账单列表的起始记录id
     */
    protected int getLastRecordId() {
        // Example: loaded ids 120, 115, 110 give 110; an empty list gives 0.
        int total = bills.size();
        int lastRecordId = 0;
        if ( total > 0 ) lastRecordId = bills.get(total - 1).getRecordId();
        return lastRecordId;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem mi) {
        boolean handled = false;
        switch (mi.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
        }

        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    final void loadBillPage(int lastRecordId, int limit) {
        // Progress appears only while nothing has loaded yet, so later pages load without it.
        if ( bills.size() == 0 ) showProgress(2, getResources().getString(R.string.loading_hard), true);
        // The request's cursor and limit go to the handler as a two-element array.
        HPHttpClientUsage.getBillList(app.getServerInfo(), lastRecordId, limit,
                app.getToken(), new BillListResponseHandler(this, new Integer[]{lastRecordId, limit}));
    }

    /**
     * 账单列表
     */
    public class BillAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public BillAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Row count follows the bills list directly, so the adapter has to be notified after
            // the list changes.
            return bills.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches the five text views of a row so recycled rows skip findViewById.
         */
        private class ViewHolder {
            public TextView parkName;
            public TextView parkTime;
            public TextView billSn;
            public TextView payMoney;
            public TextView billTime;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled plain TextView is not reused as a bill row; a fresh bill_list_item with
            // its ViewHolder tag is inflated instead. Any other recycled view is assumed to carry
            // the holder.
            if ( convertView == null || convertView instanceof TextView ) {
                convertView = inflater.inflate(R.layout.bill_list_item, null);
                holder =  new ViewHolder();
                holder.parkName = (TextView) convertView.findViewById(R.id.park_name);
                holder.parkTime = (TextView) convertView.findViewById(R.id.park_time);
                holder.billSn = (TextView) convertView.findViewById(R.id.bill_sn);
                holder.payMoney = (TextView) convertView.findViewById(R.id.pay_money);
                holder.billTime = (TextView) convertView.findViewById(R.id.bill_time);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // position indexes the bills list directly.
            BillRecord bill = bills.get(position);
            holder.parkName.setText(bill.getParkingName());
            holder.parkTime.setText(getString(R.string.park_time) + " : " + bill.getParkPeriodTime() );
            holder.billSn.setText(bill.getParkingFeeNo());
            holder.billTime.setText(bill.getParkStartTime());
            //金额以分为单位
            String amount = getString(R.string.bill_amount) + " : " + getString(R.string.rmb_sign) + bill.getPayMoney() / 100f;
            // A payMoney of 1250 shows as 12.5.
            holder.payMoney.setText(amount);
            return convertView;
        }
    }
}
