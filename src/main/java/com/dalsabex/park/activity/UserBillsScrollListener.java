package com.dalsabex.park.activity;

import android.widget.AbsListView;

/**
 * Requests the next page of bills from the server when the list is scrolled
 * to within eight items of its end.
 * 
 */
class UserBillsScrollListener implements AbsListView.OnScrollListener {

	final UserBills activity;
	
	UserBillsScrollListener(UserBills activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Nothing is fetched before the first page has arrived and the adapter is set.
		if (activity.bills.size() == 0 || activity.billList.getAdapter() == null) {
			return;
		}
		
		// Rows below the visible window. For example, 40 total with 25 first and 10 visible leaves
		// 5, which triggers a load.
		int spaceItemCount = totalItemCount - (firstVisibleItem + visibleItemCount);
		if (spaceItemCount <= 8 && !activity.loading && activity.hasMore) {
			// Set before the request so later scroll events do not send duplicates; the list
			// handler clears it.
			activity.loading = true;
			// The next page starts after the last loaded record, 20 rows at a time, matching the
			// handler's short-page check.
			int recordId = activity.getLastRecordId();
			int numRecords = 20;
			activity.loadBillPage(recordId, numRecords);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

}
