// Stand-in for the swipe-menu library's SwipeMenuCreator: builds the menu of a row.
package com.baoyz.swipemenulistview2;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
