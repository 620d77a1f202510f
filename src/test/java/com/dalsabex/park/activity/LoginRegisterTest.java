/*
 * Tests the login screen and the three-step registration screen, opened from the user centre's
 * login button. Every test boots and opens the screen through open(), which keeps it in the screen
 * field that the typing and clicking calls act on. Toasts that follow a request are awaited, while
 * toasts from checks made on the screen are asserted at once. SMS codes are read back from
 * SMSSDK.getIssuedCode, and all SMS event handlers are dropped after each test.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.smssdk.SMSSDK;

import com.dalsabex.park.AppTest;
import com.dalsabex.park.adapter.UserLoginInfoDao;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.uparking.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginRegisterTest extends AppTest {

    private LoginRegister screen;

    @After
    public void dropSmsHandlers() {
        // Runs after each test so that handlers left by one screen get no SMS events in the next
        // test.
        SMSSDK.unregisterAllEventHandler();
    }

    /** Boots, then opens the login screen from the user centre's login button. */
    private LoginRegister open() {
        boot();
        UserCenter center = Robolectric.buildActivity(UserCenter.class).setup().get();
        center.centerEntrance(center.findViewById(R.id.login_register_btn));
        screen = follow(center);
        return screen;
    }

    private void logInWith(String phone, String password) {
        type(screen, R.id.input_login_phone, phone);
        type(screen, R.id.input_login_password, password);
        screen.login(null);
    }

    private void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginStoresTheUserAndClosesTheScreen() {
        open();
        logInWith(PHONE, PASSWORD);
        waitFor(() -> screen.isFinishing());
        assertTrue(app.isLoggedIn());
        assertEquals("浙A12345", app.getUserInfo().getPlateNo());
        assertTrue(PreferenceUtils.getBoolean(app, "PREF_LOGIN_STATUS", false));
        // The stored user id is 1, and queryUserInfo(1) must find a row for it whose phone column
        // holds PHONE. The DAO is opened first and closed together with its cursor.
        assertEquals(1, PreferenceUtils.getInt(app, "PREF_LOGIN_USER_ID", 0));
        UserLoginInfoDao dao = new UserLoginInfoDao(app);
        dao.open();
        Cursor row = dao.queryUserInfo(1);
        assertTrue(row.moveToFirst());
        assertEquals(PHONE, row.getString(row.getColumnIndex(UserLoginInfoDao.KEY_PHONE)));
        row.close();
        dao.close();
    }

    @Test
    public void loginShowsWhyItFailed() {
        open();
        // The empty password fails before any request, so its toast is there at once. The wrong
        // password and the unknown phone need an answer, so those toasts are waited for.
        logInWith(PHONE, "");
        assertEquals("请填写手机号和密码", ShadowToast.getTextOfLatestToast());
        logInWith(PHONE, "654321");
        waitForToast("帐号或密码错误");
        logInWith("13700000000", PASSWORD);
        waitForToast("该手机号未注册");
        assertFalse(screen.isFinishing());
        assertFalse(app.isLoggedIn());
    }

    @Test
    public void registerInThreeStepsThenLogIn() {
        open();
        screen.switchTab(screen.findViewById(R.id.tab_register));
        waitFor(() -> screen.findViewById(R.id.input_cell_phone_num) != null);
        // Step one: phone, SMS code.
        type(screen, R.id.input_cell_phone_num, "13700000000");
        // Covered a moment (paused, not stopped), the screen still hears of the code it asks for.
        new Instrumentation().callActivityOnPause(screen);
        new Instrumentation().callActivityOnResume(screen);
        click(screen, R.id.get_identifying_code);
        waitForToast("验证码已发送");
        // The typed code is the one SMSSDK issued for this number, so the step only passes if the
        // request really went out.
        type(screen, R.id.input_identifying_code, SMSSDK.getIssuedCode("13700000000"));
        click(screen, R.id.go_to_next_btn);
        // page(screen) is the step index: 0 is phone and code, 1 is password, 2 is plate.
        waitFor(() -> page(screen) == 1);
        // Step two: password.
        type(screen, R.id.input_passward01, "abc12");
        // abc12 has five characters, one under the six that the toast asks for.
        click(screen, R.id.register);
        assertEquals("密码不得少于6位", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.input_passward01, "abc123");
        type(screen, R.id.input_passward02, "abc124");
        click(screen, R.id.register);
        assertEquals(screen.getString(R.string.two_password_not_equal), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.input_passward02, "abc123");
        click(screen, R.id.register);
        waitFor(() -> page(screen) == 2);
        // Step three: plate and colour.
        type(screen, R.id.input_plate_no, "浙A1234");
        click(screen, R.id.bind_plateno_btn);
        // No colour is picked yet, so the missing-input toast comes before the plate format is
        // checked.
        assertEquals("请完整填写信息", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.plate_color_input_layout);
        ListView colours = (ListView) screen.findViewById(R.id.plate_color_list_view);
        colours.performItemClick(null, 0, 0);
        click(screen, R.id.bind_plateno_btn);
        // 浙A1234 is six characters, one short of the seven in the plates accepted later, so the
        // format check refuses it.
        assertEquals("请正确填写车牌号码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.input_plate_no, "浙B54321");
        click(screen, R.id.bind_plateno_btn);
        waitForToast("该车牌已被其他用户绑定");
        type(screen, R.id.input_plate_no, "浙c77777");
        click(screen, R.id.bind_plateno_btn);
        waitForToast("车牌绑定成功");
        // Back on the login page with the new phone: the new account logs in with its plate.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_layout).getVisibility());
        assertEquals("13700000000", ((EditText) screen.findViewById(R.id.input_login_phone)).getText().toString());
        type(screen, R.id.input_login_password, "abc123");
        screen.login(null);
        waitFor(() -> screen.isFinishing());
        // The plate was typed with a lowercase c and is read back as 浙C77777, so it is upper-cased
        // on its way to the stored user info.
        assertEquals("浙C77777", app.getUserInfo().getPlateNo());
    }

    @Test
    public void registrationStepOneChecksAndAPhoneAlreadyRegistered() {
        open();
        screen.switchTab(screen.findViewById(R.id.tab_register));
        waitFor(() -> screen.findViewById(R.id.agreement) != null);
        click(screen, R.id.agreement);
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceTermActivity.class.getName(), terms.getComponent().getClassName());
        launch(terms);
        type(screen, R.id.input_cell_phone_num, "1380000000");
        // 1380000000 has ten digits, one short of a mobile number. The code button therefore stays
        // disabled, and a click only gives the wrong-number toast.
        assertFalse(screen.findViewById(R.id.get_identifying_code).isEnabled());
        click(screen, R.id.get_identifying_code);
        assertEquals("请填写正确手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.input_cell_phone_num, PHONE);
        assertTrue(screen.findViewById(R.id.get_identifying_code).isEnabled());
        click(screen, R.id.go_to_next_btn);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // read_and_agree starts ticked. This click unticks it, so the next toast is the terms
        // refusal, and the click after that ticks it again.
        click(screen, R.id.read_and_agree);
        type(screen, R.id.input_identifying_code, "1234");
        click(screen, R.id.go_to_next_btn);
        assertEquals("未同意服务条款，不能进行注册", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.read_and_agree);
        // No code was asked for yet.
        click(screen, R.id.go_to_next_btn);
        waitForToast("验证码错误");
        assertEquals(0, page(screen));
        // The failed code leaves step 0 in place, and the last dialog shown is closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(screen, R.id.get_identifying_code);
        type(screen, R.id.input_identifying_code, SMSSDK.getIssuedCode(PHONE));
        click(screen, R.id.go_to_next_btn);
        waitFor(() -> page(screen) == 1);
        type(screen, R.id.input_passward01, "abc123");
        type(screen, R.id.input_passward02, "abc123");
        click(screen, R.id.register);
        waitForToast("该手机号已注册");
        // PHONE is already registered, and this is found only at step two, which the screen keeps
        // showing.
        assertEquals(1, page(screen));
    }
}
