/*
 * Routes clicks from the parking detail view to the fragment: the map-location view calls
 * showParkingLocation and the route view calls startRoutePlan, while clicks from any other view id
 * do nothing.
 */
package com.dalsabex.park.fragment;

import android.view.View;

import com.dalsabex.uparking.R;

class ParkInfoDetailClickListener implements View.OnClickListener {

    final ParkInfoDetailFragment fragment;

    ParkInfoDetailClickListener(ParkInfoDetailFragment detailFragment) {
        fragment = detailFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_map_location: {
                fragment.showParkingLocation();
            } break;
            case  R.id.show_route: {
                fragment.startRoutePlan();
            } break;
        }
    }

}
