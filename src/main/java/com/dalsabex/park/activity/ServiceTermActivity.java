/*
 * Displays the service terms by placing ServiceTermFragment in the ui_container of the
 * activity_user_login_info layout; the action-bar home item closes the screen.
 */
package com.dalsabex.park.activity;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.dalsabex.park.fragment.ServiceTermFragment;
import com.dalsabex.uparking.R;

/**
 * 观看服务条款
 */
public class ServiceTermActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_info);
        enableHomeButton();
        // The fragment is added through the platform fragment manager, not the support one, so
        // ServiceTermFragment has to be a platform fragment.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.ui_container, new ServiceTermFragment());
        transaction.commit();
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void enableHomeButton() {
        // Below API 14 the home item is not enabled, so the finish path in onOptionsItemSelected
        // is reached only on newer versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        boolean handled = false;
        switch (mi.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
        }

        return handled;
    }
}
