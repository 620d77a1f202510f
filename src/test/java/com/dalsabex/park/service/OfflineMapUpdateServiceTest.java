/*
 * Checks the automatic offline-map update under Wi-Fi, reached three ways: at boot, from the
 * connectivity receiver, and from the Settings switch. Before each test Hangzhou's map is fully
 * downloaded and marked as having a newer version, and afterwards every map is removed so no
 * download carries into the next test. The app only asks for OfflineMapUpdateService to start;
 * startRequestedService takes that request and runs the service under a ServiceController, whose
 * stopSelf the tests poll for. Stopping on leaving Wi-Fi or on the switch only happens once
 * markRunning makes the system list the service as running.
 */
package com.dalsabex.park.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.dalsabex.park.AppTest;
import com.dalsabex.park.activity.SettingActivity;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.uparking.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The offline-map auto-update under Wi-Fi, from boot, the connectivity receiver and the Settings switch. */
public class OfflineMapUpdateServiceTest extends AppTest {

    private static final int HANGZHOU = 11;
    private static final String PREF = "PREF_UPDATE_OFFLINE_MAP_AUTO_UNDER_WIFI";
    /**
     * One offline-map instance reads and drives the city's download state across setup, tests and
     * cleanup.
     */
    private final MKOfflineMap maps = new MKOfflineMap();

    /** Hangzhou's map is on the device and the server has a newer one. */
    @Before
    public void downloadedMapWithNewVersion() {
        maps.start(HANGZHOU);
        // The newer version is only marked after the first download has reached 100.
        waitFor(() -> maps.getUpdateInfo(HANGZHOU).ratio == 100);
        // Marks the downloaded city as having a newer version, so the service has an update to
        // run.
        MKOfflineMap.setNewVersion(HANGZHOU);
    }

    @After
    public void removeMaps() {
        // Removing every city keeps a running or finished download from leaking into the next
        // test.
        for (MKOLUpdateElement e : maps.getAllUpdateInfo()) {
            maps.remove(e.cityID);
        }
    }

    @Test
    public void bootUnderWifiUpdatesTheMapsAndTheServiceStopsWhenDone() {
        // With the preference on and Wi-Fi active, boot itself must request the update service.
        PreferenceUtils.putBoolean(app, PREF, true);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        boot();
        // The test expects status 1 as soon as the service has started, and after it stops itself
        // the update flag is clear and the ratio back at 100.
        ServiceController<OfflineMapUpdateService> service = startRequestedService();
        assertEquals(1, maps.getUpdateInfo(HANGZHOU).status);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertFalse(maps.getUpdateInfo(HANGZHOU).update);
        assertEquals(100, maps.getUpdateInfo(HANGZHOU).ratio);
    }

    @Test
    public void wifiConnectStartsTheUpdateAndLeavingWifiPausesIt() {
        PreferenceUtils.putBoolean(app, PREF, true);
        // The Wi-Fi broadcast alone, with the preference on, must request the service.
        connect(ConnectivityManager.TYPE_WIFI);
        ServiceController<OfflineMapUpdateService> service = startRequestedService();
        assertEquals(1, maps.getUpdateInfo(HANGZHOU).status);
        // The receiver's "connected" broadcast (network_state) does not stop the update.
        app.sendBroadcast(new Intent("com.dalsabex.park.network.state").putExtra("network_state", true));
        // Waiting for at least 25 percent shows the update kept going after the network_state
        // broadcast.
        waitFor(() -> maps.getUpdateInfo(HANGZHOU).ratio >= 25);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // Without this the check for a running service finds none, and leaving Wi-Fi would not
        // stop the service.
        markRunning();
        connect(ConnectivityManager.TYPE_MOBILE);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // After leaving Wi-Fi the status is 3 and the update flag is still set, so the update is
        // left pending.
        assertEquals(3, maps.getUpdateInfo(HANGZHOU).status);
        assertTrue(maps.getUpdateInfo(HANGZHOU).update);
    }

    @Test
    public void settingsSwitchStartsTheUpdateOnlyWithANetworkAndOffStopsIt() throws Exception {
        SettingActivity settings = openSettings();
        ImageView onOff = (ImageView) settings.findViewById(R.id.onoff_switch);
        assertEquals(R.drawable.switch_off, shadowOf(onOff.getDrawable()).getCreatedFromResId());

        // With no network the switch still turns on and saves the preference, but no service is
        // requested.
        setNetwork(-1);
        onOff.performClick();
        assertTrue(PreferenceUtils.getBoolean(app, PREF, false));
        assertEquals(R.drawable.switch_on, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(app).getNextStartedService());
        // The switch ignores taps for 1 s after each one, so every further tap waits for it first.
        waitClickable(onOff);
        onOff.performClick();
        assertFalse(PreferenceUtils.getBoolean(app, PREF, true));

        // Any network will do for the switch, not only Wi-Fi.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        waitClickable(onOff);
        onOff.performClick();
        // With a mobile network the switch's tap requests the service, whose status is then 1.
        ServiceController<OfflineMapUpdateService> service = startRequestedService();
        assertEquals(1, maps.getUpdateInfo(HANGZHOU).status);
        // Listed as running so the next tap, switching off, stops the service and leaves status 3.
        markRunning();
        waitClickable(onOff);
        onOff.performClick();
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(3, maps.getUpdateInfo(HANGZHOU).status);
        assertFalse(PreferenceUtils.getBoolean(app, PREF, true));
    }

    /** The switch takes taps again after 1 s (a Timer thread); the main looper's clock stays put meanwhile. */
    private static void waitClickable(View view) throws InterruptedException {
        // Sleeps in real time up to 100 × 50 ms, 5 s in all, since the Timer runs on its own
        // thread and the main looper's clock does not move it.
        for (int i = 0; i < 100 && !view.isClickable(); i++) {
            Thread.sleep(50);
        }
        assertTrue(view.isClickable());
    }

    private ServiceController<OfflineMapUpdateService> startRequestedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OfflineMapUpdateService.class.getName(), started.getComponent().getClassName());
        // Creates the service and runs onStartCommand with the requested intent and zero flags and
        // start id.
        return Robolectric.buildService(OfflineMapUpdateService.class, started).create().startCommand(0, 0);
    }

    /** The system lists the update service as running (AppUtil.isServiceRunning asks it). */
    private void markRunning() {
        // The running-service list holds just this entry, naming the update service.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, OfflineMapUpdateService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /** The active network: a ConnectivityManager.TYPE_*, or -1 for none. */
    private NetworkInfo setNetwork(int type) {
        // -1 or any negative type gives no active network; otherwise a connected network of that
        // type.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        return info;
    }

    /** The system's connectivity broadcast for a network that became the active one. */
    private void connect(int type) {
        // The new network is made active before the broadcast, so the receiver and the manager
        // agree; idling then delivers it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, setNetwork(type)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
