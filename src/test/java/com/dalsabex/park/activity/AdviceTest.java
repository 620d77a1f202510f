/*
 * Drives the feedback screen from the user centre while logged out, and checks both how the text
 * field treats input and what the server stores.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalsabex.park.AppTest;
import com.dalsabex.uparking.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdviceTest extends AppTest {

    /** 意见反馈, logged out: blank input is refused, forbidden characters and text past 100 are kept out, the rest is uploaded. */
    @Test
    public void feedbackIsCheckedAndUploaded() {
        UserCenter center = openUserCenter(null, null);
        center.enterAdvice(null);
        final AdviceActivity advice = follow(center);
        EditText input = (EditText) advice.findViewById(R.id.edittext);
        // The submit button is taken as the input's next sibling, so this depends on the layout
        // keeping that order.
        View submit = ((ViewGroup) input.getParent()).getChildAt(1);

        // Whitespace alone counts as blank: a toast appears and the server holds no feedback.
        input.setText("   ");
        submit.performClick();
        assertEquals("请输入反馈建议信息", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getFeedback().isEmpty());

        input.setText("入口太窄");
        input.append("<b>");
        // The whole appended chunk is refused because it contains forbidden characters, not just
        // those characters.
        assertEquals("入口太窄", input.getText().toString());
        input.append(new String(new char[120]).replace('\0', '堵'));
        // The 4 characters already there plus 120 appended would make 124; the cap keeps 96 of the
        // new ones, for exactly 100.
        assertEquals(100, input.length());
        submit.performClick();
        waitFor(() -> advice.isFinishing());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals(input.getText().toString(), server.getFeedback().get(0).get("content"));
        // Logged out, so the upload carries no userId.
        assertNull(server.getFeedback().get(0).get("userId"));
    }
}
