/*
 * Deletes one message once the user confirms a PromptDialog. obj carries the list index: the
 * message is looked up, deleted by id through the fragment, then dropped from the shown list, and
 * the adapter is refreshed.
 */
package com.dalsabex.park.fragment;

import com.dalsabex.park.dialog.PromptDialog;
import com.dalsabex.park.http.entity.MessageInfo;
import com.dalsabex.park.util.LogUtil;

class MessageDeleteCallback implements PromptDialog.PromptCallback {
    final MessageListFragment fragment;

    MessageDeleteCallback(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean isCancel, int resultCode, Object obj) {
        try {
            // obj must be an Integer within the bounds of fragment.messages; a bad cast or index
            // ends in the catch and is only logged.
            MessageInfo messageInfo = fragment.messages.get((Integer) obj);
            // The entry is read before removal, because removing first would shift the next
            // message into this index.
            fragment.deleteMessage(messageInfo.getMessageId());

            // remove by index, not by object
            fragment.messages.remove(((Integer) obj).intValue());
            fragment.adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            fragment.logger.fatal(LogUtil.stackTraceToString(ex));
        }
    }
}
