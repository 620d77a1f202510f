/*
 * Click handler for the park list's route button. It builds a bundle with the lot's longitude,
 * latitude and name and starts RoutePlanActivity from the adapter's activity.
 */
package com.dalsabex.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalsabex.park.model.NearByParkInfo;

/**
 * 
 * Opens route planning to the parking lot stored in the clicked view's tag.
 *
 */
class ParkRouteClickListener implements View.OnClickListener {

	final ParkInfoListActivity.ParkInfoAdapter adapter;
	
	ParkRouteClickListener(ParkInfoListActivity.ParkInfoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The adapter must have set the tag to a NearByParkInfo. Any other tag fails this cast.
		NearByParkInfo parkInfo = (NearByParkInfo) v.getTag();

		Bundle bundle = new Bundle();
			
		// Longitude is passed as the end X and latitude as the end Y. RoutePlanActivity reads both
		// under these keys.
		bundle.putDouble("ROUTEGUIDE_END_X", Double.valueOf(parkInfo.parkingInfo.getLongitude()));
		bundle.putDouble("ROUTEGUIDE_END_Y", Double.valueOf(parkInfo.parkingInfo.getLatitude()));
		bundle.putString("ROUTEGUIDE_END_NAME", parkInfo.parkingInfo.getParkingName());
		
		Intent intent = new Intent(adapter.activity, RoutePlanActivity.class);
		intent.putExtras(bundle);
		adapter.activity.startActivity(intent);
		
	}
	
}
