/*
 * Logs in, opens the message list from the user center, and checks the rows against both the
 * server's answers and the local MessageDao cache. The second test seeds the cache before the
 * screen opens, so the list's clean-up of old messages and of messages gone from the server shows
 * in both the adapter and the database.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.park.AppTest;
import com.dalsabex.park.adapter.MessageDao;
import com.dalsabex.park.dialog.PromptDialog;
import com.dalsabex.park.fragment.MessageDetailFragment;
import com.dalsabex.park.http.entity.MessageInfo;
import com.dalsabex.uparking.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MessageListTest extends AppTest {

    /** 我的消息 lists the public and private messages newest first; a tap fetches, caches and shows the content. */
    @Test
    public void messagesAreListedAndDetailIsFetchedAndCached() {
        final MessageListActivity messages = openMessages(PHONE, PASSWORD);
        final ListView list = (ListView) messages.findViewById(android.R.id.list);
        // The adapter is set asynchronously, so rows are counted only after it appears.
        waitFor(() -> list.getAdapter() != null);
        String[] titles = {"节假日免费停车", "账单待支付", "新增停车场", "停车场收费调整通知"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // Each row is built straight from the adapter, so its texts can be read without the
            // ListView having laid it out.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.msg_title)).getText().toString());
        }

        // Row 1 is the second title. Opening it replaces ui_container with a MessageDetailFragment
        // that shows the fetched content.
        shadowOf(list).performItemClick(1);
        waitFor(() -> messages.getFragmentManager().findFragmentById(R.id.ui_container) instanceof MessageDetailFragment);
        String content = "您的车辆浙A12345在湖滨路边停车位有一笔停车费待支付。";
        assertEquals(content, ((TextView) messages.findViewById(R.id.msg_content)).getText().toString());
        MessageDao dao = new MessageDao(app).open();
        // Type 1 selects private messages and 1 is the user id. The content fetched for the detail
        // must now be stored with that cached message.
        Cursor cached = dao.queryMessages(1, 1);
        cached.moveToFirst();
        assertEquals(content, cached.getString(cached.getColumnIndex("messageContent")));
        cached.close();
        dao.close();
    }

    /** Cached messages below the server's minimum id are dropped; one the server no longer has answers 201 and is removed. */
    @Test
    public void expiredMessageIsDroppedAndMessageGoneFromServerIsRemoved() {
        MessageDao dao = new MessageDao(app).open();
        // Seeds a public message with id 9, and a private message with id 3 for user 2, before the
        // list ever loads.
        dao.insertMessage(message(9, "旧公告"));
        dao.insertUserMessage(message(3, "旧通知"), 2);
        dao.close();
        // A different account from the first test, so the server answers for that user's messages.
        final MessageListActivity messages = openMessages("13900000000", "654321");
        final ListView list = (ListView) messages.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // One row remains, and the private count is checked on the database itself, not only on
        // the list.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, cachedCount(2));

        // Tapping the remaining row asks the server for it, and the answer opens a PromptDialog
        // instead of the detail.
        shadowOf(list).performItemClick(0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该消息已不存在", ((TextView) dialog.findViewById(R.id.prompt_content)).getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
        // Confirming the prompt removes the row from the adapter and the public message from the
        // cache.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, cachedCount(0));
    }

    private MessageListActivity openMessages(String phone, String password) {
        UserCenter center = openUserCenter(phone, password);
        center.enterMessages(null);
        return follow(center);
    }

    /** Cached public messages (type 0), or private ones of a user. */
    private int cachedCount(int userId) {
        MessageDao dao = new MessageDao(app).open();
        // User id 0 maps to type 0 with user 0. Any other id maps to type 1 with that user.
        Cursor cursor = dao.queryMessages(userId == 0 ? 0 : 1, userId);
        int count = cursor.getCount();
        cursor.close();
        dao.close();
        return count;
    }

    private static MessageInfo message(int id, String title) {
        // Only id, title and time are filled in; the content is left unset, as it is before a
        // detail fetch.
        MessageInfo info = new MessageInfo();
        info.setMessageId(id);
        info.setMessageName(title);
        info.setMessageTime("2024/04/01 09:00:00");
        return info;
    }
}
