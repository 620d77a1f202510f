/*
 * Walks SettingActivity's sub-screens: the version check against the server's published release,
 * About with its recommend sheet and the hidden debug unlock, and the help and terms pages with
 * back navigation. Sub-screens replace the settings content within the same activity, so after
 * each step idle runs pending main-looper work before the title or views are read. openSettings
 * stores the debug mode after boot, so each test chooses whether the debug button may show.
 */
package com.dalsabex.park.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalsabex.park.AppTest;
import com.dalsabex.park.activity.MainActivity;
import com.dalsabex.park.activity.SettingActivity;
import com.dalsabex.park.activity.UserCenter;
import com.dalsabex.park.http.entity.CheckVersion;
import com.dalsabex.park.service.UpgradeService;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.uparking.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: version check, About with recommend and the debug unlock, help and terms. */
public class SettingsTest extends AppTest {

    @Test
    public void checkVersionSaysLatestOrPromptsTheNewerRelease() {
        // Debug mode 1 for a user who already has it; only the About test starts from 0.
        SettingActivity settings = openSettings(1);
        assertEquals("v1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
        settings.findViewById(R.id.check_version).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // With no newer release, only the toast shows and no service is started.
        assertNull(shadowOf(app).getNextStartedService());

        // Publishes release 1.1 with its notes, so the next check finds a newer version.
        server.publishRelease("2", "1.1", "修复已知问题", 0);
        settings.findViewById(R.id.check_version).performClick();
        // peek waits for the prompt without consuming it, so it is still read below.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        // The upgrade service is started together with the prompt activity.
        assertEquals(UpgradeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent prompt = shadowOf(settings).getNextStartedActivity();
        assertEquals("1.1", ((CheckVersion.Version) prompt.getSerializableExtra("new_version")).versionName);
        // The prompt activity shows a dialog with the new version name and the release notes.
        launch(prompt);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("发现新版本1.1", ((TextView) dialog.findViewById(R.id.update_tip)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aboutRecommendsTheAppAndFiveLogoTapsUnlockDebugMode() {
        // Debug mode 0, so the debug button starts hidden and must appear only after the unlock.
        SettingActivity settings = openSettings(0);
        assertEquals(View.GONE, settings.findViewById(R.id.debug_setting_btn).getVisibility());
        settings.accessAbout(null);
        idle();
        assertEquals("关于", settings.getActionBar().getTitle());
        TextView logo = (TextView) settings.findViewById(R.id.logo_info);
        assertEquals("城市停车 1.0", logo.getText().toString());

        settings.findViewById(R.id.recommend).performClick();
        idle();
        ShareDialogFragment share = (ShareDialogFragment) settings.getFragmentManager().findFragmentByTag("");
        GridView targets = (GridView) share.getView().findViewById(R.id.share_targets);
        // Item 1 is the target whose package is checked; without it installed, sharing is refused
        // with a toast.
        targets.performItemClick(null, 1, 0);
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        // With the package installed the same item shares, and the success toast arrives
        // asynchronously.
        installPackage("com.tencent.mm");
        targets.performItemClick(null, 1, 0);
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        share.dismiss();

        // Five taps on the logo turn debug mode on and store 1.
        for (int i = 0; i < 5; i++) {
            logo.performClick();
        }
        assertEquals("已开启调试模式！请前往设置中心配置调试参数！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PreferenceUtils.getInt(app, "PREF_DEBUG_MODE", 0));
        settings.onBackPressed();
        // Back to the settings view, which now shows the debug button.
        idle();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.debug_setting_btn).getVisibility());
    }

    @Test
    public void helpAndTermsOpenOverSettingsAndBackReturnsToIt() {
        // Back from each sub-screen must restore the settings title.
        SettingActivity settings = openSettings(1);
        settings.accessHelper(null);
        idle();
        assertEquals("使用帮助", settings.getActionBar().getTitle());
        settings.onBackPressed();
        idle();
        assertEquals("设置", settings.getActionBar().getTitle());

        settings.lookOverServiceTerm(null);
        idle();
        assertEquals("服务条款", settings.getActionBar().getTitle());
        String terms = ((TextView) settings.findViewById(R.id.service_term_content)).getText().toString();
        // Checks the start of the terms text and passes the whole text as the message if it fails.
        assertTrue(terms, terms.startsWith("服务条款\n\n一、本应用为用户提供城市停车场查询"));
        settings.onBackPressed();
        idle();
        assertEquals("设置", settings.getActionBar().getTitle());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Boot, then Main → user center → settings, with the debug mode the user has (boot itself needs the test's 1). */
    private SettingActivity openSettings(int debugMode) {
        MainActivity main = openMain();
        // Stored after boot, so boot still runs with the value it needs and the settings screen
        // sees this one.
        PreferenceUtils.putInt(app, "PREF_DEBUG_MODE", debugMode);
        main.enterUserCenter(null);
        UserCenter center = follow(main);
        center.enterSetting(null);
        return follow(center);
    }
}
