/*
 * Checks the three edit forms of the account screen (phone number with an SMS code, password and
 * plate), each reached from the user centre's plate after logging in. An edit opens over the
 * account screen, menu item 0 confirms it, and it closes back to the account view on success.
 * Local validation errors appear as toasts at once, while server outcomes arrive later and are
 * polled with waitForToast. Each successful change is then proved by logging in again or by
 * reading the stored user info.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.dalsabex.park.AppTest;
import com.dalsabex.park.util.HexXorCipher;
import com.dalsabex.uparking.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserLoginInfoTest extends AppTest {

    /**
     * Set by open and used by every helper below, so open must run first in each test.
     */
    private UserLoginInfo screen;

    @After
    public void dropSmsHandlers() {
        // The screen registers SMS event handlers, and dropping all of them after each test keeps
        // them from receiving a later test's events.
        SMSSDK.unregisterAllEventHandler();
    }

    /** Boots, logs in and opens the account screen from the user centre's plate, as a user does. */
    private void open() {
        // The session must exist before UserCenter is built so that it shows the plate row to tap.
        boot();
        logIn(PHONE, PASSWORD);
        UserCenter center = Robolectric.buildActivity(UserCenter.class).setup().get();
        center.findViewById(R.id.plate_no).performClick();
        screen = follow(center);
        assertEquals(PHONE, text(R.id.cellphone_num));
        assertEquals("浙A12345", text(R.id.plate_num));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void confirm() {
        // Menu item 0 is the confirm action of the open edit form.
        shadowOf(screen).clickMenuItem(0);
    }

    private void idle() {
        // Runs pending main-looper work so the edit form is in place before fields are typed into.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back on the account screen (the edit fragment popped). */
    private void waitForInfo() {
        // The cellphone field exists only in the account view, so finding it means the edit form
        // has closed.
        waitFor(() -> screen.findViewById(R.id.cellphone_num) != null);
    }

    private void waitForToast(final String text) {
        // Polls because server replies arrive after the confirm call returns.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePhoneWithSmsCode() {
        open();
        screen.modifyPhoneNum(null);
        idle();
        // A wrong password keeps the new-number field disabled; the right one enables it.
        type(screen, R.id.input_passward, "12345");
        assertFalse(screen.findViewById(R.id.input_cell_phone_num).isEnabled());
        type(screen, R.id.input_passward, PASSWORD);
        assertTrue(screen.findViewById(R.id.input_cell_phone_num).isEnabled());
        // Ten digits are too short, so the code button stays disabled until the number is 11
        // digits.
        type(screen, R.id.input_cell_phone_num, "1370000000");
        assertFalse(screen.findViewById(R.id.get_identifying_code).isEnabled());
        type(screen, R.id.input_cell_phone_num, "13900000000");
        screen.findViewById(R.id.get_identifying_code).performClick();
        waitForToast("验证码已发送");
        confirm();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Reads the code issued for this number so the test can type a wrong one and then the
        // right one.
        String code = SMSSDK.getIssuedCode("13900000000");
        // Picks whichever of 0000 and 1111 differs from the issued code, so the wrong-code path is
        // always taken.
        type(screen, R.id.input_identifying_code, code.equals("0000") ? "1111" : "0000");
        confirm();
        waitForToast("验证码错误");
        // The failed check must leave no progress dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(screen, R.id.input_identifying_code, code);
        confirm();
        // The right code still fails because this number belongs to another account.
        waitForToast("该手机号已被使用");

        type(screen, R.id.input_cell_phone_num, "13700000000");
        screen.findViewById(R.id.get_identifying_code).performClick();
        type(screen, R.id.input_identifying_code, SMSSDK.getIssuedCode("13700000000"));
        confirm();
        waitForInfo();
        assertEquals("13700000000", text(R.id.cellphone_num));
        assertEquals("13700000000", app.getUserInfo().getPhone());
        // Dropping the token forces a fresh login, which must succeed with the new number.
        app.setToken(null);
        logIn("13700000000", PASSWORD);
    }

    @Test
    public void changePassword() {
        open();
        screen.modifyPassward(null);
        idle();
        // A wrong old password keeps the new-password field disabled.
        type(screen, R.id.input_old_passward, "654321");
        assertFalse(screen.findViewById(R.id.input_new_passward).isEnabled());
        type(screen, R.id.input_old_passward, PASSWORD);
        assertTrue(screen.findViewById(R.id.input_new_passward).isEnabled());
        confirm();
        assertEquals("请填写新密码", ShadowToast.getTextOfLatestToast());
        // "abc" has 3 characters, under the minimum of 6, so it is refused before the confirm
        // field is checked.
        type(screen, R.id.input_new_passward, "abc");
        confirm();
        assertEquals("密码不得少于6位", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.input_new_passward, "abcdef");
        confirm();
        assertEquals(screen.getString(R.string.please_input_confirm_password), ShadowToast.getTextOfLatestToast());
        // The confirmation differs in its last character, so the mismatch toast shows.
        type(screen, R.id.input_new_passward_again, "abcdeg");
        confirm();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.input_new_passward_again, "abcdef");
        confirm();
        waitForInfo();
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The stored password is hex text that HexXorCipher decrypts back to the new password.
        assertEquals("abcdef", new String(HexXorCipher.decryptFromHex(app.getUserInfo().getPassword())));
        app.setToken(null);
        logIn(PHONE, "abcdef");
    }

    @Test
    public void changePlate() {
        open();
        screen.modifyPlateNum(null);
        idle();
        type(screen, R.id.input_passward, PASSWORD);
        assertTrue(screen.findViewById(R.id.input_plate_num).isEnabled());
        // With a plate typed but no colour chosen, the form is incomplete.
        type(screen, R.id.input_plate_num, "浙A54321");
        confirm();
        assertEquals("请完整填写信息", ShadowToast.getTextOfLatestToast());
        // Opens the colour list and picks its first entry.
        screen.findViewById(R.id.plate_color_input_layout).performClick();
        ((ListView) screen.findViewById(R.id.plate_color_list_view)).performItemClick(null, 0, 0);
        // The plate lacks its leading province character, so it is refused as malformed.
        type(screen, R.id.input_plate_num, "A54321");
        confirm();
        assertEquals("请正确填写车牌号码", ShadowToast.getTextOfLatestToast());
        // This plate is already bound to another user on the server.
        type(screen, R.id.input_plate_num, "浙B54321");
        confirm();
        waitForToast("该车牌已被其他用户绑定");
        // A lower-case letter is accepted and stored and shown upper-case.
        type(screen, R.id.input_plate_num, "浙a54321");
        confirm();
        waitForInfo();
        assertEquals("车牌号码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("浙A54321", text(R.id.plate_num));
        assertEquals("浙A54321", app.getUserInfo().getPlateNo());
    }
}
