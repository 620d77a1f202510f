/*
 * Together with HttpCheckBoxListener, keeps at most one of DebugSettingActivity's two protocol
 * check boxes checked. Clearing the other box reports false to its paired listener, which returns
 * without acting, so the two cannot bounce.
 */
package com.dalsabex.park.activity;

import android.widget.CompoundButton;

class HttpsCheckBoxListener implements CompoundButton.OnCheckedChangeListener
{
    final DebugSettingActivity activity;
    
    HttpsCheckBoxListener(DebugSettingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Checking the watched button unchecks httpCheckBox; unchecking it changes nothing.
        if (isChecked)
        {
            activity.httpCheckBox.setChecked(false);
        }
    }
}
