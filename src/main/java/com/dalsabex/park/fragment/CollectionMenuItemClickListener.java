/*
 * Handles the list's swipe menu. Index 0, the delete item, shows the loading indicator and asks
 * the fragment's manager to delete the collection at that row by its parking id.
 */
package com.dalsabex.park.fragment;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

class CollectionMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

	final CollectionListFragment fragment;

	CollectionMenuItemClickListener(CollectionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
		case 0:
			fragment.showLoading(0, "", true);
			fragment.manager.deleteCollection(fragment.collections
					.get(position).getParkingId().toString());
			break;
		default:
			break;
		}
	}

}
