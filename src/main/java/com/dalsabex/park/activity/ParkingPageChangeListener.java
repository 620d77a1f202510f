/*
 * Keeps the map in step with the park pager in MainActivity. Selecting a page picks the park at
 * the position modulo the list size. It then finds the visible marker whose title equals that
 * park's name, marks it selected and moves the map to it. One-step browsing is tracked in
 * browsedPageCount and lastPagerPosition, so a centred tip appears after stepping through all but
 * one park in either direction.
 */
package com.dalsabex.park.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.Marker;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.model.NearByParkInfo;
import com.dalsabex.uparking.R;

class ParkingPageChangeListener implements ViewPager.OnPageChangeListener {

	final MainActivity mainActivity;

	ParkingPageChangeListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// On an empty list everything is skipped, including the modulo below, which would
		// otherwise divide by zero.
		if (0 != mainActivity.displayedParks.size()) {
			// lastPagerPosition holds the previous position. Only a step of exactly one either way
			// counts as browsing; other jumps leave both counters unchanged.
			if (mainActivity.lastPagerPosition + 1 == position) {
				// 用户向后浏览
				mainActivity.browsedPageCount++;
				// With 5 parks, the tip shows when browsedPageCount reaches 4, then the count
				// restarts at 0.
				if (mainActivity.browsedPageCount + 1 == mainActivity.displayedParks.size()) {
					showLastOneTip();
					mainActivity.browsedPageCount = 0;
				}
				mainActivity.lastPagerPosition = position;
			} else if (mainActivity.lastPagerPosition - 1 == position) {
				// 用户向前浏览
				mainActivity.browsedPageCount--;
				// Backward steps make browsedPageCount negative, hence the abs.
				if (Math.abs(mainActivity.browsedPageCount) + 1 == mainActivity.displayedParks
						.size()) {
					showLastOneTip();
					mainActivity.browsedPageCount = 0;
				}
				mainActivity.lastPagerPosition = position;
			}

			// The modulo lets pager positions run past the list size: with 5 parks, position 7
			// selects index 2.
			int newPos = position % mainActivity.displayedParks.size();
			MainActivity.logger.debug("page selected, pos : " + newPos);
			NearByParkInfo selectedItem = mainActivity.displayedParks.get(newPos);
			ParkingInfo parkinginfo = selectedItem.parkingInfo;
			Marker selectMarker = null;
			// A park with a null name never matches a marker, and the first marker with an equal
			// title wins.
			for (Marker toFind : mainActivity.visibleMarkers) {
				if (parkinginfo.getParkingName() != null
						&& TextUtils.equals(
								parkinginfo.getParkingName(),
								toFind.getTitle())) {
					selectMarker = toFind;
					break;
				}
			}

			if (selectMarker != null) {
				// Selecting the park whose marker title is already selected changes nothing, so
				// the map is not moved again.
				if (mainActivity.selectedMarker == null
						|| !TextUtils.equals(mainActivity.selectedMarker.getTitle(),
								selectMarker.getTitle())) {
					// The previous selection is reset before the new marker gets state 2, becomes
					// selectedMarker and the map centres on it.
					mainActivity.hideSelectedMarker();
					if (selectMarker != null) {
						mainActivity.setMarkerState(selectMarker, 2,
								parkinginfo);
						mainActivity.selectedMarker = selectMarker;
						mainActivity.moveMapTo(selectMarker.getPosition());
					}
				}
			}
		}
	}

	/**
	 * Builds a short, centred toast from the last_one_tip layout rather than from text.
	 */
	private void showLastOneTip() {
		Toast toast = new Toast(mainActivity);
		LayoutInflater inflater = ((LayoutInflater) mainActivity
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE));
		View view = inflater.inflate(R.layout.last_one_tip, null);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
