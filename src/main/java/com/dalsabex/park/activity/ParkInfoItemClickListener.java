package com.dalsabex.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalsabex.park.model.NearByParkInfo;

/**
 * Opens the detail page of the clicked parking lot.
 * 
 */
class ParkInfoItemClickListener implements AdapterView.OnItemClickListener {

	final ParkInfoListActivity activity;
	
	ParkInfoItemClickListener(ParkInfoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter positions are one ahead of parkList indices; position 0 is the header, which
		// takes no taps.
		NearByParkInfo parkInfo = activity.parkList.get(position - 1);
		Intent intent = new Intent(activity, ParkInfoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("parking_info", parkInfo.parkingInfo);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
}
