/*
 * Builds the swipe menu for each row of the saved-parking list. It adds one red delete item with
 * an icon, 60 dp wide after density conversion. Because it is the only item, it sits at index 0,
 * the index the menu click listener treats as delete.
 */
package com.dalsabex.park.fragment;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.dalsabex.park.util.DensityUtil;
import com.dalsabex.uparking.R;

class CollectionSwipeMenuCreator implements SwipeMenuCreator {

	final CollectionListFragment fragment;

	CollectionSwipeMenuCreator(CollectionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(fragment.getActivity()
				.getApplicationContext());
		deleteItem.setBackground(R.color.delete_menu_red);
		deleteItem.setWidth(DensityUtil.dipToPx(fragment.getActivity(),
				60.0F));
		deleteItem.setIcon(R.drawable.ic_delete);
		menu.addMenuItem(deleteItem);
	}

}
