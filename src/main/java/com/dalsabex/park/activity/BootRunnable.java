package com.dalsabex.park.activity;

class BootRunnable implements Runnable
{
    final BootActivity activity;
    
    BootRunnable(BootActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        // Only calls checkAppVersion; the whole boot flow lives in the activity.
        activity.checkAppVersion();
    }
}
