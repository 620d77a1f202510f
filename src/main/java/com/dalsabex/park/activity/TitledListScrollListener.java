/*
 * Keeps the pinned section title of the offline-map city list in step with scrolling. At the top,
 * at the last item, or while the first visible row and the next share a section, the title is set
 * to that row's section. At a section boundary the title view only updates its position.
 */
package com.dalsabex.park.activity;

import android.widget.AbsListView;

import com.dalsabex.park.view.TitledListView;

class TitledListScrollListener implements AbsListView.OnScrollListener {
	final OfflineMapManageActivity	activity;

	TitledListScrollListener(final OfflineMapManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// An empty city list leaves the title untouched. firstVisibleItem is used directly as an
		// index into cityList, so the list rows must match cityList one to one.
		if(this.activity.cityList.size() > 0) {
			// the last item has no following item to compare titles with
			if((firstVisibleItem + 1 >= this.activity.cityList.size())
					|| this.activity.cityList.get(firstVisibleItem).listTitle
							.equals(this.activity.cityList.get(firstVisibleItem + 1).listTitle)
					|| (firstVisibleItem == 0)) {
				((TitledListView) view).setTitle(this.activity.cityList.get(firstVisibleItem).listTitle);
			} else {
				((TitledListView) view).updateTitlePosition();
			}
		}
	}
}
