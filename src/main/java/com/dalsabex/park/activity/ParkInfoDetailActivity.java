/*
 * Shows the details of one parking lot. It reads a serializable ParkingInfo from the launching
 * intent under parking_info and hands it to a detail fragment placed in the container. The action
 * bar home button simply finishes the activity.
 */
package com.dalsabex.park.activity;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.dalsabex.park.fragment.ParkInfoDetailFragment;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.uparking.R;

public class ParkInfoDetailActivity extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkinfo_detail);
        setupActionBar();
        // A missing extra yields null, which is forwarded to the fragment unchanged.
        ParkingInfo parkingInfo = (ParkingInfo) this.getIntent().getSerializableExtra("parking_info");
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        // The fragment argument uses the same key, parking_info, as the intent extra.
        args.putSerializable("parking_info", parkingInfo);
        Fragment detailFragment = new ParkInfoDetailFragment();
        detailFragment.setArguments(args);
        // Uses the platform fragment manager, matching the android.app Fragment type of the detail
        // fragment.
        fragmentTransaction.add(R.id.ui_container, detailFragment);
        fragmentTransaction.commit();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setupActionBar() {
        // Enable the home button in the action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home :
                // No fragment back stack is used here, so home just closes the screen.
                finish();
                break;

            default :
                consumed = false;
                break;
        }
        return consumed;
    }
    
}
