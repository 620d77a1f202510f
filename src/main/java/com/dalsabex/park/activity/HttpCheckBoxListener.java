/*
 * Together with HttpsCheckBoxListener, keeps at most one of DebugSettingActivity's two protocol
 * check boxes checked. Clearing the other box reports false to its paired listener, which returns
 * without acting, so the two cannot bounce.
 */
package com.dalsabex.park.activity;

import android.widget.CompoundButton;

class HttpCheckBoxListener implements CompoundButton.OnCheckedChangeListener
{
    final DebugSettingActivity activity;
    
    HttpCheckBoxListener(DebugSettingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Checking the watched button unchecks httpsCheckBox; unchecking it changes nothing.
        if (isChecked)
        {
            activity.httpsCheckBox.setChecked(false);
        }
    }
}
