/*
 * Runnable that moves BootActivity on to checkAppVersion when run; whoever schedules it decides
 * when that happens.
 */
package com.dalsabex.park.activity;

class ParkingSearchTimeoutTask implements Runnable
{
    final BootActivity activity;
    
    ParkingSearchTimeoutTask(BootActivity activity)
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
