/*
 * Shows saved parkings. A CollectionListFragment fills ui_container, and a click replaces it with
 * a ParkInfoDetailFragment placed on the back stack. The home button and the back key both pop
 * that stack first and finish the activity only when nothing was popped, so from the detail view
 * they return to the list and from the list they close the screen.
 */
package com.dalsabex.park.activity;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dalsabex.park.fragment.CollectionListFragment;
import com.dalsabex.park.fragment.ParkInfoDetailFragment;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.uparking.R;

/**
 * 功能：收藏列表
 * 
 */
public class CollectionListActivity extends FragmentActivity implements CollectionListFragment.OnItemClickListener {
	private CollectionListFragment collectionListFragment;
	private ParkInfoDetailFragment parkInfoDetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_list);

		setupActionBar();

		// 加入停车场列表碎片
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		collectionListFragment = new CollectionListFragment();
		// Added without the back stack, so popping never removes the list itself.
		transaction.add(R.id.ui_container, collectionListFragment);
		transaction.commit();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getActionBar().setHomeButtonEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			// popBackStackImmediate returns false while the list is showing, and the activity then
			// finishes.
			if (!getFragmentManager().popBackStackImmediate()) {
				this.finish();
			}
			result = true;
			break;
		}
		
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!getFragmentManager().popBackStackImmediate()) {
				this.finish();
			}
			// Back is always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onItemClick(int position, ParkingInfo parkingInfo) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.animator.fragment_right_enter, R.animator.fragment_left_exit);
		
		parkInfoDetailFragment = new ParkInfoDetailFragment();
		Bundle bundle = new Bundle();	
        // The detail fragment reads the parking under the key "parking_info".
        bundle.putSerializable("parking_info", parkingInfo);
        parkInfoDetailFragment.setArguments(bundle);
		transaction.replace(R.id.ui_container, parkInfoDetailFragment);
		// 加入回退栈，返回时回到列表
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
