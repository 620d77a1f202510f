/*
 * Walks the password reset screen through its two pages: page 0 takes a phone number and an SMS
 * code, page 1 a new password typed twice. open() reaches the screen as a user would, from the
 * login screen. verify() completes page 0 with the code SMSSDK issued for that phone. SMS event
 * handlers are unregistered after each test, so a later test's events reach no earlier screen.
 * Every input rule is checked through the latest toast.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import cn.smssdk.SMSSDK;

import com.dalsabex.park.AppTest;
import com.dalsabex.uparking.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RetrievePasswordTest extends AppTest {

    private RetrievePassword screen;

    @After
    public void dropSmsHandlers() {
        SMSSDK.unregisterAllEventHandler();
    }

    /** Boots, opens the login screen and its "forgot password" link, as a user does. */
    private void open() {
        boot();
        ActivityController<LoginRegister> login = Robolectric.buildActivity(LoginRegister.class).setup();
        login.get().retrievePassword(null);
        // The login screen is paused and stopped before the reset screen launches, as happens when
        // one activity covers another.
        login.pause().stop();
        screen = launch(shadowOf(login.get()).getNextStartedActivity());
    }

    /** Step one: asks for a code for the phone and submits the one the SMS stand-in issued. */
    private void verify(String phone) {
        type(screen, R.id.input_cell_phone_num, phone);
        click(screen, R.id.get_identifying_code);
        // getIssuedCode gives the code sent for that phone, so the right code can be typed in.
        type(screen, R.id.input_identifying_code, SMSSDK.getIssuedCode(phone));
        click(screen, R.id.verify_btn);
        // The verify answer is asynchronous, and reaching page 1 means the code was accepted.
        waitFor(() -> page(screen) == 1);
    }

    @Test
    public void smsCodeThenNewPasswordResetsIt() {
        open();
        verify(PHONE);
        type(screen, R.id.input_passward01, "newpass");
        type(screen, R.id.input_passward02, "newpass");
        click(screen, R.id.confirm_reset_btn);
        waitFor(() -> screen.isFinishing());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password shows that the server stored it.
        logIn(PHONE, "newpass");
        assertTrue(app.isLoggedIn());
    }

    @Test
    public void checksEachInput() {
        open();
        // A six-digit number fails the phone check, so no code is requested.
        type(screen, R.id.input_cell_phone_num, "138000");
        click(screen, R.id.get_identifying_code);
        assertEquals("请填写正确手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.input_cell_phone_num, PHONE);
        click(screen, R.id.get_identifying_code);
        // An empty code is rejected before any verify request.
        click(screen, R.id.verify_btn);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        String code = SMSSDK.getIssuedCode(PHONE);
        // Picks whichever of two fixed codes differs from the issued one, so the typed code is
        // always wrong.
        type(screen, R.id.input_identifying_code, code.equals("0000") ? "1111" : "0000");
        click(screen, R.id.verify_btn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen on page 0.
        assertEquals(0, page(screen));
        type(screen, R.id.input_identifying_code, code);
        click(screen, R.id.verify_btn);
        waitFor(() -> page(screen) == 1);
        click(screen, R.id.confirm_reset_btn);
        // Page 1 checks in order: an empty password, five characters (six are needed), then two
        // entries that differ. None of these finishes the screen.
        assertEquals("请填写新密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.input_passward01, "12345");
        click(screen, R.id.confirm_reset_btn);
        assertEquals("密码不得少于6位", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.input_passward01, "123456");
        type(screen, R.id.input_passward02, "123465");
        click(screen, R.id.confirm_reset_btn);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void unregisteredPhoneShowsTheServerError() {
        open();
        // Verifying the code succeeds for a phone with no account. Only the reset itself fails,
        // with the server's message, and the screen stays open.
        verify("13700000000");
        type(screen, R.id.input_passward01, "newpass");
        type(screen, R.id.input_passward02, "newpass");
        click(screen, R.id.confirm_reset_btn);
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
