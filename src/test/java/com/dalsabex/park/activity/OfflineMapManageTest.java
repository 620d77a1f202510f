/*
 * Runs the offline map screen reached from Settings and checks each download, pause, update and
 * removal two ways: on the screen's lists, and through a separate MKOfflineMap whose getUpdateInfo
 * reflects what the screen did. Each test sets the active network through the shadowed
 * ConnectivityManager, which the screen consults before starting a download. Rows are inflated
 * from each list's adapter with row(), so their texts and buttons can be read and clicked without
 * layout. removeMaps runs after every test, so no city downloaded in one test is present in the
 * next.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.dalsabex.park.AppTest;
import com.dalsabex.park.model.OfflineMapInfo;
import com.dalsabex.uparking.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Offline map management, opened from Settings. */
public class OfflineMapManageTest extends AppTest {

    /**
     * The city id every download, pause, update and removal is checked against through
     * getUpdateInfo.
     */
    private static final int HANGZHOU = 11;
    /**
     * A separate instance from the screen's, yet it reports the screen's downloads, so download
     * state is shared beyond one instance.
     */
    private final MKOfflineMap maps = new MKOfflineMap();

    @After
    public void removeMaps() {
        // Removes every city that has update info, so the next test starts with no local maps.
        for (MKOLUpdateElement e : maps.getAllUpdateInfo()) {
            maps.remove(e.cityID);
        }
    }

    @Test
    public void searchDownloadPauseResumeUpdateAndRemoveACity() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        SettingActivity settings = openSettings();
        OfflineMapManageActivity screen = openOfflineMaps(settings);
        // With no local map yet, the tip layout is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tip_layout).getVisibility());

        // City list: the located city first, then the hot cities; a search finds the city.
        screen.switchToCityList(null);
        // Row 0 is the located city under its section title. Row 1 begins the hot cities.
        ListView cities = (ListView) screen.findViewById(R.id.titledListViewForAll);
        View located = row(cities, 0);
        assertEquals("当前城市", text(located, R.id.title));
        assertEquals("杭州市", text(located, R.id.place_name));
        assertEquals("热门城市", text(row(cities, 1), R.id.title));
        ((TextView) screen.findViewById(R.id.search_input)).setText("杭州");
        // Typing switches to the result list. One city matches, and its row shows the package
        // size.
        ListView results = (ListView) screen.findViewById(R.id.listViewForSearchResult);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("50.0M", text(row(results, 0), R.id.down_info));

        // Download, pause after the first step, resume, and the map moves to the local list.
        row(results, 0).findViewById(R.id.down_info).performClick();
        // Waits for a ratio of at least 25, so the pause interrupts a download that is in
        // progress.
        waitFor(() -> maps.getUpdateInfo(HANGZHOU).ratio >= 25);
        screen.switchToDownloadManage(null);
        ListView downloading = (ListView) screen.findViewById(R.id.listViewForDownloading);
        // Clicking the item opens the row. The row is then inflated again from the adapter, so its
        // pause button reflects the new state.
        downloading.performItemClick(null, 0, 0);
        row(downloading, 0).findViewById(R.id.pause_resume_btn).performClick();
        // One second of main-looper time lets the pause take effect before status and ratio are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, maps.getUpdateInfo(HANGZHOU).status);
        assertTrue(maps.getUpdateInfo(HANGZHOU).ratio < 100);
        assertEquals("继续下载", text(row(downloading, 0), R.id.pause_resume_btn));
        // The second click resumes the download. It then finishes and moves from the downloading
        // list to the local list.
        row(downloading, 0).findViewById(R.id.pause_resume_btn).performClick();
        ListView local = (ListView) screen.findViewById(R.id.listViewForLocalMap);
        waitFor(() -> local.getAdapter().getCount() == 1);
        assertEquals(0, downloading.getAdapter().getCount());
        assertEquals("已下载", text(row(local, 0), R.id.down_info));
        // Finishing the screen means the next open builds a fresh screen that reads the new
        // version.
        screen.finish();

        // A newer package shows when the screen is opened again; "update" downloads it.
        MKOfflineMap.setNewVersion(HANGZHOU);
        // setNewVersion marks the city as having a newer package, so the reopened local row shows
        // its update text.
        screen = openOfflineMaps(settings);
        ListView updated = (ListView) screen.findViewById(R.id.listViewForLocalMap);
        waitFor(() -> updated.getAdapter().getCount() == 1);
        assertTrue(text(row(updated, 0), R.id.down_info).startsWith("有更新"));
        // In the list of all cities the city under its province has the update, not the province.
        OfflineMapInfo zhejiang = city(screen, "浙江省");
        assertEquals(0, zhejiang.hasUpdate.intValue());
        assertEquals(1, zhejiang.childList.get(0).hasUpdate.intValue());
        assertEquals(5, zhejiang.childList.get(0).currState.intValue());
        updated.performItemClick(null, 0, 0);
        row(updated, 0).findViewById(R.id.update_btn).performClick();
        // Starting the update sets status 1 at once. The wait then holds until the update flag
        // clears and the ratio is back at 100.
        assertEquals(1, maps.getUpdateInfo(HANGZHOU).status);
        waitFor(() -> !maps.getUpdateInfo(HANGZHOU).update && maps.getUpdateInfo(HANGZHOU).ratio == 100);

        // Remove (the row is still open) asks first.
        row(updated, 0).findViewById(R.id.remove_btn).performClick();
        // Confirming removes the city: getUpdateInfo returns null and the tip is shown again.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertNull(maps.getUpdateInfo(HANGZHOU));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tip_layout).getVisibility());
    }

    @Test
    public void downloadNeedsANetworkAndAsksOffWifi() {
        SettingActivity settings = openSettings();
        OfflineMapManageActivity screen = openOfflineMaps(settings);
        screen.switchToCityList(null);
        ListView cities = (ListView) screen.findViewById(R.id.titledListViewForAll);

        // -1 clears the active network. The click then only shows a toast, and no download starts.
        setNetwork(-1);
        row(cities, 0).findViewById(R.id.down_info).performClick();
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertNull(maps.getUpdateInfo(HANGZHOU));

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // On a mobile network the click asks first, and nothing starts until the prompt is
        // confirmed.
        row(cities, 0).findViewById(R.id.down_info).performClick();
        // Text is read from the decor view so text() searches the whole dialog window.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("当前不是WiFi网络，确定继续下载吗？", text(dialog, R.id.prompt_content));
        assertNull(maps.getUpdateInfo(HANGZHOU));
        dialog.findViewById(R.id.ok_btn).performClick();
        // After confirming, the download starts with the same status 1 seen when updating.
        assertEquals(1, maps.getUpdateInfo(HANGZHOU).status);
    }

    /** The active network: a ConnectivityManager.TYPE_*, or -1 for none. */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. Otherwise the network is a connected one of
        // the given type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private OfflineMapInfo city(OfflineMapManageActivity screen, String name) {
        for (OfflineMapInfo info : screen.cityList) {
            if (name.equals(info.placeName)) {
                return info;
            }
        }
        // Fails with the missing name rather than returning null.
        throw new AssertionError(name + " not listed");
    }

    private OfflineMapManageActivity openOfflineMaps(SettingActivity settings) {
        settings.manageOfflineMap(null);
        OfflineMapManageActivity screen = follow(settings);
        // Waits until cityList has loaded, since the tests read it right away.
        waitFor(() -> screen.cityList.size() > 0);
        return screen;
    }
}
