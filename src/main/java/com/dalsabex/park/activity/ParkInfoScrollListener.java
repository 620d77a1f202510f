package com.dalsabex.park.activity;

import android.view.View;
import android.widget.AbsListView;

/**
 * Hides the tabs when the list scrolls down and shows them again when it
 * scrolls up.
 * 
 */
class ParkInfoScrollListener implements AbsListView.OnScrollListener {

	final ParkInfoListActivity activity;
	
	/**
	 * Last visible position recorded when a touch scroll starts; it is -1 until the first one.
	 */
	private int lastPosition;

	ParkInfoScrollListener(ParkInfoListActivity activity) {
		this.activity = activity;
		lastPosition = -1;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Only touch scrolls reset the reference point, so a fling keeps comparing against where
		// the finger started.
		case SCROLL_STATE_TOUCH_SCROLL:
			// When scroll the list view by hand, record the last position
			lastPosition = view.getLastVisiblePosition();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Tabs hide only after the first two rows have scrolled off and the last visible row has
		// moved past the recorded one. Any other scroll shows them again.
		if (lastPosition <= view.getLastVisiblePosition() && firstVisibleItem > 1) {
			// It is scrolling down
			if (lastPosition > 0
					&& (lastPosition < view.getLastVisiblePosition())
					&& firstVisibleItem >= 1) {
				if (activity.sortTabs.isShown()) {
					// Hide the tabs
					activity.sortTabs.startAnimation(activity.slideOutAnim);					
					activity.sortTabs.setVisibility(View.GONE);
				}
			}
		} 
		else {
			if (!activity.sortTabs.isShown()) {
				// It is scrolling up
				activity.sortTabs.startAnimation(activity.slideInAnim);
				activity.sortTabs.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
