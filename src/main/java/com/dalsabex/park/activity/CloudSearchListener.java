/*
 * Receives cloud POI search results for MapSearchActivity, rebuilds its nearByParks list from them
 * and then requests the current free-space counts for those parkings. An empty result shows a
 * toast saying nothing was found near the search key. Only the plain search callback does any
 * work; the geocoding and detail callbacks are empty.
 */
package com.dalsabex.park.activity;

import android.widget.Toast;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.model.NearByParkInfo;
import com.dalsabex.uparking.R;

class CloudSearchListener implements CloudListener {
	final MapSearchActivity	activity;

	CloudSearchListener(final MapSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetCloudRgcResult(CloudRgcResult result, int status) {
	}

	@Override
	public void onGetDetailSearchResult(DetailSearchResult result, int status) {
	}

	@Override
	public void onGetSearchResult(CloudSearchResult result, int status) {
		// A null result, a null list and a list with zero POIs all fall through to the toast, and
		// nearByParks keeps its previous contents.
		if((result != null) && (result.poiList != null) && (result.poiList.size() > 0)) {
			activity.nearByParks.clear();
			for(CloudPoiInfo info : result.poiList) {
				NearByParkInfo parkInfo = new NearByParkInfo();
				parkInfo.parkingInfo = ParkingInfo.createParkingInfo(info);
				this.activity.nearByParks.add(parkInfo);
			}

			// Ids are collected in list order, so for three POIs parkIds holds their three parking
			// ids at indexes 0, 1 and 2.
			Integer[] parkIds = new Integer[this.activity.nearByParks.size()];
			int index = 0;
			for(NearByParkInfo parkInfo : this.activity.nearByParks) {
				parkIds[index] = parkInfo.parkingInfo.getParkingId();
				++index;
			}
			this.activity.requestParkingLeftCounts(parkIds);
		} else {
			Toast.makeText(this.activity, String.format(this.activity.getResources()
					.getString(R.string.sorry_no_parking_can_be_found_near_seach_place),
					this.activity.searchKey), Toast.LENGTH_LONG).show();
		}
	}
}
