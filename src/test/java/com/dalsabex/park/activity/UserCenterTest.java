/*
 * Opens UserCenter from MainActivity's button and checks where each entry leads without and with a
 * session, and that logging out from Settings ends the session. Without a session every entry
 * except advice leads to LoginRegister. Logging in happens outside the screen, so the test pauses
 * and resumes the ActivityController to make the centre redraw from the session state. Each
 * started screen is read and removed from the queue right after the call that started it, so one
 * check never sees another's intent.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsabex.park.AppTest;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.uparking.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class UserCenterTest extends AppTest {

    /** Boots to MainActivity and opens the user centre from it, as its button does. */
    private ActivityController<UserCenter> openUserCenter() {
        MainActivity main = openMain();
        main.enterUserCenter(null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserCenter.class.getName(), intent.getComponent().getClassName());
        // Built through a controller rather than follow so the tests can pause and resume the
        // centre later.
        return Robolectric.buildActivity(UserCenter.class, intent).setup();
    }

    /**
     * Consumes the next started intent, so each call pairs with the entry tapped just before.
     */
    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutEntriesLeadToLoginAndLoggedInOnesToTheirScreens() {
        ActivityController<UserCenter> controller = openUserCenter();
        UserCenter center = controller.get();
        Button login = (Button) center.findViewById(R.id.login_register_btn);
        assertEquals("登录/注册", login.getText().toString());
        // Without a session the plate row is hidden and the login button shows instead.
        assertEquals(View.GONE, center.findViewById(R.id.plate_no).getVisibility());
        center.centerEntrance(login);
        assertEquals(LoginRegister.class.getName(), next(center));
        center.enterUserBills(null);
        assertEquals(LoginRegister.class.getName(), next(center));
        center.enterCollections(null);
        assertEquals(LoginRegister.class.getName(), next(center));
        center.enterMessages(null);
        assertEquals(LoginRegister.class.getName(), next(center));
        // Advice is the one entry that does not need a session.
        center.enterAdvice(null);
        assertEquals(AdviceActivity.class.getName(), next(center));

        logIn(PHONE, PASSWORD);
        // Pausing and resuming makes the centre read the new session state and show the plate
        // instead of the login button.
        controller.pause().resume();
        TextView plate = (TextView) center.findViewById(R.id.plate_no);
        assertEquals("浙A12345", plate.getText().toString());
        assertEquals(View.VISIBLE, plate.getVisibility());
        assertEquals(View.GONE, login.getVisibility());
        // With a session the plate opens the account screen, and the other entries open their own
        // screens instead of login.
        plate.performClick();
        assertEquals(UserLoginInfo.class.getName(), next(center));
        center.enterUserBills(null);
        assertEquals(UserBills.class.getName(), next(center));
        center.enterCollections(null);
        assertEquals(CollectionListActivity.class.getName(), next(center));
        center.enterMessages(null);
        assertEquals(MessageListActivity.class.getName(), next(center));
    }

    @Test
    public void logoutFromSettingsEndsTheSession() {
        ActivityController<UserCenter> controller = openUserCenter();
        logIn(PHONE, PASSWORD);
        controller.pause().resume();
        UserCenter center = controller.get();
        center.enterSetting(null);
        SettingActivity settings = follow(center);
        Button logout = (Button) settings.findViewById(R.id.logout_btn);
        assertTrue(logout.isEnabled());
        logout.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Cancelling the prompt must leave the session intact.
        prompt.findViewById(R.id.cancel_btn).performClick();
        assertTrue(app.isLoggedIn());
        logout.performClick();
        // Confirming clears the token, the user info and the stored login flag, and finishes the
        // settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertNull(app.getToken());
        assertNull(app.getUserInfo());
        // The default passed is true, so a false result means false was stored.
        assertFalse(PreferenceUtils.getBoolean(app, "PREF_LOGIN_STATUS", true));
        assertTrue(settings.isFinishing());
        // After resume the centre shows the login button again.
        controller.pause().resume();
        assertEquals(View.VISIBLE, center.findViewById(R.id.login_register_btn).getVisibility());
    }
}
