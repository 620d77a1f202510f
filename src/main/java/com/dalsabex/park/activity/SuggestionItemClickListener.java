/*
 * Handles a tap on a suggestion row. It hides the keyboard, shows progress, saves the chosen entry
 * to history and builds currentSearch from it. If the place name matches a known parking, only
 * that parking is queried for free spaces; otherwise a cloud nearby search starts at the entry's
 * coordinates.
 */
package com.dalsabex.park.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.cloud.CloudManager;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.model.NearByParkInfo;
import com.dalsabex.park.model.SearchInfo;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
	final MapSearchActivity	activity;

	SuggestionItemClickListener(final MapSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.activity.hideKeyboard();
		this.activity.showProgress(2,
				this.activity.getResources().getString(R.string.loading_hard), true);
		// position indexes displayList, which SuggestionResultListener fills with parking
		// suggestions first and place suggestions after them.
		SearchInfo info = this.activity.displayList.get(position);
		this.activity.saveHistory(info);

		this.activity.searchKey = info.placeName;
		this.activity.searchInput.setText(this.activity.searchKey);

		this.activity.currentSearch = new SearchInfo(info);

		// The lookup is by place name. On a match, the search is retyped as PARKING and renamed to
		// the parking's own name.
		ParkingInfo parking = this.activity.parkingInfoManager.findParkingInfoByName(this.activity.currentSearch.placeName);
		if(null != parking) {
			this.activity.currentSearch.type = SearchInfo.SearchType.PARKING;
			this.activity.currentSearch.placeName = parking.getParkingName();
			// 单独匹配的停车场
			this.activity.nearByParks.clear();
			NearByParkInfo parkInfo = new NearByParkInfo();
			parkInfo.parkingInfo = parking;
			this.activity.nearByParks.add(parkInfo);

			// Only one id is requested, so the left-count handler fills just this parking.
			Integer[] parkIds = {parkInfo.parkingInfo.getParkingId()};
			this.activity.requestParkingLeftCounts(parkIds);
		} else {
			try {
				CloudManager.getInstance().init(this.activity.cloudListener);
				// The coordinates come from the chosen suggestion; exceptions from init or the
				// search are only logged.
				this.activity.searchNearby(this.activity.currentSearch.latitude, this.activity.currentSearch.longitude);
			} catch(Exception ex) {
				MapSearchActivity.logger.fatal(LogUtil.stackTraceToString(ex));
			}
		}
	}
}
