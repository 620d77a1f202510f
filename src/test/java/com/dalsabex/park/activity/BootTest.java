/*
 * Checks what BootActivity does at start against the test server. It covers fetching the app
 * config, syncing the city's parking lots and the collections, logging a stored user back in, a
 * missing config, a refused cloud key, newer releases, and the choice between the guide and the
 * map home. Most tests call boot and inspect the intent that boot hands on to. The upgrade tests
 * instead drive the prompt activity and feed its result back to boot by hand.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.dalsabex.park.AppTest;
import com.dalsabex.park.adapter.CollectionDao;
import com.dalsabex.park.http.HPHttpClient;
import com.dalsabex.park.http.entity.AppConfigInfo;
import com.dalsabex.park.http.entity.ServerInfo;
import com.dalsabex.park.manager.CollectionManager;
import com.dalsabex.park.manager.ParkingInfoManager;
import com.dalsabex.park.service.UpgradeService;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.uparking.R;
import com.loopj.android.http.AsyncHttpClient;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class BootTest extends AppTest {

    @Test
    public void firstStartFetchesConfigSyncsCityLotsAndOpensGuide() {
        Intent next = boot();
        assertEquals("127.0.0.1", app.getServerInfo().getIp());
        assertEquals("100001", app.getAppConfigInfo().getCloudDataBaseId());
        // Sixty lots are stored, more than one cloud page of 50, so the sync followed the later
        // pages; the parking version is saved only when the sync succeeds.
        assertEquals(60, new ParkingInfoManager(app).getAllParkingInfosFromDB().size());
        assertEquals("1", PreferenceUtils.getString(app, "PREF_PARKING_VERSION", ""));
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void debugModeWithoutIpTurnsDebugOffAndChoosesDefaultServer() throws Exception {
        // An empty IP makes boot fall back to the default server and write debug mode 0.
        PreferenceUtils.putString(app, "PREF_IP_USED_IN_DEBUG", "");
        // The default server is a fixed address no test may reach: the app's client gets a stopped pool
        // that drops the boot's requests before anything is sent.
        Field field = HPHttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        // One static client is shared by every HPHttpClient request.
        AsyncHttpClient client = (AsyncHttpClient) field.get(null);
        ExecutorService pool = client.getThreadPool();
        // A pool that is already shut down hands every submitted task to its rejection policy, and
        // DiscardPolicy drops the task without an exception, so no request is sent.
        ThreadPoolExecutor dropping = new ThreadPoolExecutor(0, 1, 0, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
        dropping.shutdown();
        client.setThreadPool(dropping);
        try {
            Robolectric.buildActivity(BootActivity.class).setup();
        } finally {
            // Restored in finally, so the rest of the run uses the working pool even when setup
            // throws.
            client.setThreadPool(pool);
        }
        ServerInfo chosen = app.getServerInfo();
        assertEquals("203.0.113.10", chosen.getIp());
        assertEquals("23006", chosen.getPort());
        // The default server uses HTTPS, unlike the debug server set up by AppTest.
        assertTrue(chosen.getIsHttps());
        assertEquals(0, PreferenceUtils.getInt(app, "PREF_DEBUG_MODE", 1));
    }

    @Test
    public void bootLogsStoredUserInAndSyncsCollections() {
        boot();
        logIn(PHONE, PASSWORD);
        // Saved while logged in, so the collection also reaches the server; the next line waits
        // for the local copy.
        new CollectionManager(app, null).saveCollection(new ParkingInfoManager(app).getAllParkingInfosFromDB().get(0));
        waitFor(() -> new CollectionManager(app, null).getCollectionsByDBRead().size() == 1);
        // The local copy is emptied, so only the sync at the next boot can fill it again.
        CollectionDao collections = new CollectionDao(app).open();
        collections.deleteAllCollections();
        collections.close();
        String lastToken = app.getToken();

        boot();
        waitFor(() -> new CollectionManager(app, null).getCollectionsByDBRead().size() == 1);
        assertTrue(app.isLoggedIn());
        // A different token shows that the second boot logged the stored user in again.
        assertNotEquals(lastToken, app.getToken());
    }

    @Test
    public void configFailureStillEntersApp() {
        // With the server stopped the config request fails, and boot must still hand on.
        server.stop();
        assertEquals(GuideActivity.class.getName(), boot().getComponent().getClassName());
        // Nothing was stored, so the app runs without a config.
        assertNull(app.getAppConfigInfo());
    }

    @Test
    public void cloudPageFailureOrSilenceSavesNothing() throws Exception {
        // The key is refused from the second page on: the first 50 lots are dropped.
        assertEquals(GuideActivity.class.getName(), bootWithCloudKey("expired-ak").getComponent().getClassName());
        // Nothing from the partial sync is kept.
        assertEquals(0, new ParkingInfoManager(app).getAllParkingInfosFromDB().size());
        assertEquals("", PreferenceUtils.getString(app, "PREF_PARKING_VERSION", ""));

        // No key, no second page asked: boot goes on after its 3 s timeout.
        long start = SystemClock.uptimeMillis();
        assertEquals(GuideActivity.class.getName(), bootWithCloudKey("").getComponent().getClassName());
        // uptimeMillis is Robolectric's looper clock, advanced 50 ms per waitFor round, so the 3 s
        // pass as at least 60 rounds rather than a real 3 s wait.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertEquals(0, new ParkingInfoManager(app).getAllParkingInfosFromDB().size());
        assertEquals("", PreferenceUtils.getString(app, "PREF_PARKING_VERSION", ""));
    }

    @Test
    public void newerVersionPromptsAndLaterEntersApp() {
        // The last argument is 0 here and 1 in the forced test; it decides whether a later button
        // is offered.
        server.publishRelease("2", "1.1", "修复问题", 0);
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        IntentForResult prompt = waitForPrompt(boot);
        assertEquals(256, prompt.requestCode);
        // The upgrade service runs before the prompt, so it hears the user's choice.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), started.getComponent().getClassName());
        // Built with create only, so the test holds the service instance and can check that it
        // stopped itself.
        UpgradeService upgrade = Robolectric.buildService(UpgradeService.class, started).create().get();

        UpdatePromptActivity activity = launch(prompt.intent);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_later_btn).performClick();
        // Runs what the click posted, including the service's stop.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(upgrade).isStoppedBySelf());
        // Robolectric does not deliver results by itself: the prompt's result code is handed to
        // boot, which then starts the guide.
        shadowOf(boot).receiveResult(prompt.intent, shadowOf(activity).getResultCode(), null);
        assertEquals(GuideActivity.class.getName(), shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateDeclinedExits() {
        server.publishRelease("2", "1.1", "必须更新", 1);
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        IntentForResult prompt = waitForPrompt(boot);
        UpdatePromptActivity activity = launch(prompt.intent);
        // A forced release offers no later button.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.update_later_btn));
        // Pressing back on the dialog declines the update.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(boot).receiveResult(prompt.intent, shadowOf(activity).getResultCode(), null);
        assertTrue(boot.isFinishing());
        // Boot finishes without handing on to any screen.
        assertNull(shadowOf(boot).getNextStartedActivity());
    }

    @Test
    public void guideOpensMainWhichStoresVersionSoNextBootSkipsGuide() {
        GuideActivity guide = launch(boot());
        guide.findViewById(R.id.guide_enter_btn).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        launch(main);
        // Launching MainActivity stored the version, so the next boot goes to MainActivity instead
        // of the guide.
        assertEquals("1.0", PreferenceUtils.getString(app, "PREF_APP_VERSION", ""));
        assertEquals(MainActivity.class.getName(), boot().getComponent().getClassName());
    }

    private static IntentForResult waitForPrompt(BootActivity boot) {
        final IntentForResult[] prompt = new IntentForResult[1];
        waitFor(() -> (prompt[0] = shadowOf(boot).getNextStartedActivityForResult()) != null);
        // Taking the same intent off the plain started-activity queue leaves that queue empty. A
        // later getNextStartedActivity then returns what boot starts after the result, not the
        // prompt.
        assertEquals(prompt[0].intent, shadowOf(boot).getNextStartedActivity());
        return prompt[0];
    }

    /**
     * Boots and, once the config is stored and the first cloud page asked for, replaces the config's LBS
     * key (as one revoked meanwhile); returns the intent boot hands on to.
     */
    private Intent bootWithCloudKey(String ak) throws InterruptedException {
        BootActivity boot;
        // The stand-in answers under its own lock: holding it keeps the config back until boot is set up.
        synchronized (server) {
            boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        }
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // One task at a time, so the first page's answer is still queued when the key changes.
        long end = System.currentTimeMillis() + 10000;
        // Stops as soon as the config is stored, which leaves the first page's reply still queued;
        // the loop is capped at 10 s.
        while (app.getAppConfigInfo() == null && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                // An idle looper has no task due, so the thread sleeps to let the background reply
                // arrive.
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        AppConfigInfo config = app.getAppConfigInfo();
        config.setAccessKey(ak);
        // Stored back through the app, so the queued cloud reply and the later pages see the new
        // key.
        app.setAppConfigInfo(config);
        final Intent[] next = new Intent[1];
        // From here boot runs to its end, as in the other tests.
        waitFor(() -> (next[0] = shadowOf(boot).getNextStartedActivity()) != null);
        return next[0];
    }
}
