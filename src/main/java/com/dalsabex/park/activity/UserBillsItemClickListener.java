/*
 * Item click handler for the bill list. It looks up the tapped bill and asks UserBills to load the
 * parking fee for its record id.
 */
package com.dalsabex.park.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalsabex.park.http.entity.BillRecord;

class UserBillsItemClickListener implements AdapterView.OnItemClickListener {

	final UserBills activity;
	
	UserBillsItemClickListener (UserBills activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as an index into bills.
		BillRecord bill = activity.bills.get(position);
		Integer recordId = bill.getRecordId();
		activity.loadParkingFee(recordId);
	}
	
}
