/*
 * Robolectric tests of UpgradeService as Settings starts it: the test builds the service from the
 * intent that the check-version click sent, then answers the prompt with update now. They check
 * three cases. A stale cached APK is downloaded again, matches the release MD5, reaches the
 * installer and is reused on a second choice. A blank download URL is reported. A choice broadcast
 * from another package is ignored.
 */
package com.dalsabex.park.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalsabex.park.AppTest;
import com.dalsabex.park.activity.Install;
import com.dalsabex.park.config.AppPaths;
import com.dalsabex.park.http.entity.AppConfigInfo;
import com.dalsabex.park.util.FileUtil;
import com.dalsabex.uparking.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The APK upgrade that the Settings version check starts. */
public class UpgradeServiceTest extends AppTest {

    private ServiceController<UpgradeService> service;

    /** Removes what the download wrote, the SD card root with it. */
    @After
    public void clearSdCard() {
        // getAbsoluteFile comes first because a relative path of one segment has no parent, and
        // getParentFile would give null here.
        FileUtil.deleteRecursively(new File(AppPaths.rootDir).getAbsoluteFile().getParentFile());
    }

    @Test
    public void updateNowDownloadsChecksMd5AndHandsTheApkToTheInstaller() throws Exception {
        Activity settings = openSettings();
        // Version code 32 makes an APK whose MD5 begins with a zero.
        Map<String, Object> release = server.publishRelease("32", "1.1", "新功能", 0);
        // A cached APK whose MD5 is not the release's is downloaded again.
        File apk = new File(AppPaths.upgradeDir, (String) release.get("appName"));
        // The folder may not exist, as each test wipes it, and FileOutputStream fails when the
        // parent is missing.
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        // The MD5 of this content is not appMd5, so the MD5 check below can only pass if the
        // download overwrote the file.
        out.write("partial".getBytes());
        out.close();

        Intent install = chooseUpdateNow(settings);
        assertEquals(release.get("appMd5"), FileUtil.computeMd5(apk));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(8888));
        // Started with the service's intent, Install must lead to a package-archive view intent on
        // the downloaded file's path.
        Activity installer = launch(install);
        Intent view = shadowOf(installer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals(apk.getAbsolutePath(), view.getData().getPath());

        // The next "update now" installs the cached APK at once, without a download.
        ShadowToast.reset();
        // The same apk_download_path on both intents shows that the cached file is handed over
        // again.
        assertEquals(install.getStringExtra("apk_download_path"),
                chooseUpdateNow(settings).getStringExtra("apk_download_path"));
        // No toast at all means no download ran, since a finished download shows the toast checked
        // above.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingDownloadUrlIsReported() {
        Activity settings = openSettings();
        server.publishRelease("2", "1.1", "新功能", 0);
        AppConfigInfo config = app.getAppConfigInfo();
        // A blank http URL, written back through setAppConfigInfo, leaves the service with no
        // download address.
        config.setHttpUrl("");
        app.setAppConfigInfo(config);
        startUpgrade(settings);
        waitFor(() -> "更新下载地址缺失".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aChoiceBroadcastFromOutsideTheAppIsIgnored() throws Exception {
        service = Robolectric.buildService(UpgradeService.class).create();
        installPackage("com.example.other");
        // Sent from another package's context with user_choice 1; the service must not act on it.
        app.createPackageContext("com.example.other", 0).sendBroadcast(new Intent("com.dalsabex.park.update.user.choice").putExtra("user_choice", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }

    /** Settings → check version → the service the app asked for is started, the prompt is answered "update now". */
    private void startUpgrade(Activity settings) {
        settings.findViewById(R.id.check_version).performClick();
        // peek rather than get leaves the started activity queued for follow below.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), started.getComponent().getClassName());
        // Built from the intent the app sent, so the service sees the same extras.
        service = Robolectric.buildService(UpgradeService.class, started).create().startCommand(0, 0);
        follow(settings);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_now_btn).performClick();
    }

    /** Returns the intent that starts Install; the service, stopped by itself, is destroyed as the system would. */
    private Intent chooseUpdateNow(Activity settings) {
        startUpgrade(settings);
        final Intent[] next = new Intent[1];
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Install.class.getName(), next[0].getComponent().getClassName());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        return next[0];
    }
}
