/*
 * Tests the debug server settings screen, reached from Settings while debug mode is on. Saved
 * values only take effect on the next boot, so one test saves a second server's port and boots
 * again before it reads the app's server info and base URL. The other test checks that an empty
 * address is refused and that closing debug mode clears the stored debug values.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalsabex.park.AppTest;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.server.BackendServer;
import com.dalsabex.uparking.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The debug server settings, reached from the Settings row that debug mode shows. */
public class DebugSettingTest extends AppTest {

    @Test
    public void savedServerIsTheOneTheNextBootUses() throws Exception {
        DebugSettingActivity debug = openDebugSettings();
        EditText ip = (EditText) debug.findViewById(R.id.input_ip), port = (EditText) debug.findViewById(R.id.input_port);
        CheckBox http = (CheckBox) debug.findViewById(R.id.http_checkbox), https = (CheckBox) debug.findViewById(R.id.https_checkbox);
        assertEquals("127.0.0.1", ip.getText().toString());
        assertEquals(String.valueOf(server.getPort()), port.getText().toString());
        assertTrue(http.isChecked());
        // Checking one box unchecks the other. Ending on HTTP is what makes getIsHttps false after
        // boot.
        https.performClick();
        assertFalse(http.isChecked());
        http.performClick();
        assertFalse(https.isChecked());

        // A second server gives a port that differs from the default one, so the value read after
        // boot can only come from the save. The finally block stops it even when an assertion
        // fails.
        BackendServer other = BackendServer.start(0);
        try {
            port.setText(String.valueOf(other.getPort()));
            shadowOf(debug).clickMenuItem(0);
            assertEquals("调试配置参数配置成功，请重启应用！", ShadowToast.getTextOfLatestToast());
            boot();
            assertEquals(String.valueOf(other.getPort()), app.getServerInfo().getPort());
            assertFalse(app.getServerInfo().getIsHttps());
            assertEquals("http://127.0.0.1:" + other.getPort(), app.getAppConfigInfo().getHttpUrl());
        } finally {
            other.stop();
        }
    }

    @Test
    public void emptyIpIsRefusedAndCloseDebugModeClearsTheServer() {
        DebugSettingActivity debug = openDebugSettings();
        ((EditText) debug.findViewById(R.id.input_ip)).setText("");
        shadowOf(debug).clickMenuItem(0);
        assertEquals("请填写完整调试配置信息", ShadowToast.getTextOfLatestToast());
        // The stored address is still the loopback one, so the refused save changed nothing.
        assertEquals("127.0.0.1", PreferenceUtils.getString(app, "PREF_IP_USED_IN_DEBUG", ""));

        debug.closeDebugMode(null);
        assertEquals("已退出调试模式，请重启应用！", ShadowToast.getTextOfLatestToast());
        // The fallback 1 differs from the expected 0, so only a stored 0 passes. The null
        // fallbacks below do the same for the blanked strings.
        assertEquals(0, PreferenceUtils.getInt(app, "PREF_DEBUG_MODE", 1));
        assertEquals("", PreferenceUtils.getString(app, "PREF_IP_USED_IN_DEBUG", null));
        assertEquals("", PreferenceUtils.getString(app, "PREF_PORT_USED_IN_DEBUG", null));
    }

    /** Boot, Main → user center → settings → the debug row (shown in debug mode). */
    private DebugSettingActivity openDebugSettings() {
        SettingActivity settings = openSettings();
        View row = settings.findViewById(R.id.debug_setting_btn);
        assertEquals(View.VISIBLE, row.getVisibility());
        settings.flexibleDebugSetting(row);
        return follow(settings);
    }
}
