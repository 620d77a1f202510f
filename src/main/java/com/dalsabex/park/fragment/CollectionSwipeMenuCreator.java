package com.dalsabex.park.fragment;

import com.baoyz.swipemenulistview2.SwipeMenu;
import com.baoyz.swipemenulistview2.SwipeMenuCreator;
import com.baoyz.swipemenulistview2.SwipeMenuItem;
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
		deleteItem.b(R.color.delete_menu_red);
		deleteItem.c(DensityUtil.dipToPx(fragment.getActivity(),
				60.0F));
		deleteItem.a(R.drawable.ic_delete);
		menu.a(deleteItem);
	}

}
