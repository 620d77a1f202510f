/*
 * Hosts the settings screen and its subpages in one container. SettingsFragment is added first
 * without a back-stack entry, and the about, help and service-term pages each replace it and push
 * an entry. Both the home item and the back key pop that stack, finishing the activity only when
 * nothing is left to pop. A fragment registered through handleFragment gets the back key first.
 * Offline-map management and debug settings open as separate activities.
 */
package com.dalsabex.park.activity;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;

import com.dalsabex.park.callback.BackHandledListener;
import com.dalsabex.park.fragment.AboutFragment;
import com.dalsabex.park.fragment.BackHandledFragment;
import com.dalsabex.park.fragment.ServiceTermFragment;
import com.dalsabex.park.fragment.SettingsFragment;
import com.dalsabex.park.fragment.UseHelperFragment;
import com.dalsabex.uparking.R;

public class SettingActivity extends FragmentActivity implements BackHandledListener {

    private SettingsFragment settingsFragment;
    private AboutFragment aboutFragment;
    private UseHelperFragment helperFragment;
    private ServiceTermFragment serviceTermFragment;
    /**
     * Set only by handleFragment and holds whichever fragment registered last.
     */
    private BackHandledFragment backHandledFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        enableHomeButton();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        settingsFragment = new SettingsFragment();
        // No back-stack entry is pushed here, so popping on the root page returns false and the
        // activity finishes.
        transaction.add(R.id.ui_container, settingsFragment);
        transaction.commit();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void enableHomeButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        boolean handled = false;
        switch (mi.getItemId()) {
            case android.R.id.home:
                // popBackStackImmediate returns false on the root settings page, so home closes
                // the activity there and steps back one page anywhere else.
                if ( !getFragmentManager().popBackStackImmediate() ) finish();
                handled = true;
                break;
        }

        return handled;
    }

    
    @Override
    public void onBackPressed() {
        // If the registered fragment returns true it has consumed the key and nothing else
        // happens; otherwise the same pop-or-finish rule as the home item applies.
        if ( backHandledFragment != null && backHandledFragment.onBackPressed() ) {
            return;
        }else if(!getFragmentManager().popBackStackImmediate()){
            finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void manageOfflineMap(View v) {
        Intent intent = new Intent(this, OfflineMapManageActivity.class);
        startActivity(intent);
    }

    public void updateOfflineMapAutomaticallyOnOff(View v) {

    }

    public void accessAbout(View v) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Only enter and exit animations are given, so popping back runs no custom animation.
        transaction.setCustomAnimations(R.animator.fragment_right_enter, R.animator.fragment_left_exit);
        aboutFragment = new AboutFragment();
        transaction.replace(R.id.ui_container, aboutFragment);
        // The back-stack entry lets home or back return to the settings page.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void accessHelper(View v) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.fragment_right_enter, R.animator.fragment_left_exit);
        helperFragment = new UseHelperFragment();
        transaction.replace(R.id.ui_container, helperFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void lookOverServiceTerm(View v) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.fragment_right_enter, R.animator.fragment_left_exit);
        serviceTermFragment = new ServiceTermFragment();
        transaction.replace(R.id.ui_container, serviceTermFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 打开调试设置页面
     */
    public void flexibleDebugSetting(View v){
        Intent i = new Intent(this, DebugSettingActivity.class);
        startActivity(i);
    }

    /**
     * Each call replaces the previously registered fragment.
     */
    @Override
    public void handleFragment(BackHandledFragment f) {
        backHandledFragment = f;
    }
}
