package com.dalsabex.park.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalsabex.park.http.entity.BillRecord;

class UserBillsItemClickListener implements AdapterView.OnItemClickListener {

	final UserBills bills;
	
	UserBillsItemClickListener (UserBills bills) {
		this.bills = bills;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions map straight to bills indices, with no header offset.
		BillRecord bill = bills.bills.get(position);
		Integer recordId = bill.getRecordId();
		// The record id is kept so a relogin can repeat the same fee request.
		bills.loadParkingFee(recordId);
	}
	
}
