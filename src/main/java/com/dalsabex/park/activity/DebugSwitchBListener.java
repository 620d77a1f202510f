package com.dalsabex.park.activity;

import android.widget.CompoundButton;

class DebugSwitchBListener implements CompoundButton.OnCheckedChangeListener
{
    final DebugSettingActivity activity;
    
    DebugSwitchBListener(DebugSettingActivity activity)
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
