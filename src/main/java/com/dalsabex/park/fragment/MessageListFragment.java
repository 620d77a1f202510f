/*
 * Shows the user's public and private messages, which are kept in a local database and topped up
 * from the server. On create it loads both kinds from the database into the messages list, then
 * requests only messages newer than the highest public and private ids already held. The response
 * handlers are given this fragment, and the package-private methods below add, save, prune, sort
 * and fetch details on its shared state. Tapping a row opens the message, and the body is fetched
 * first when only the title is stored. The messages list is shared by the adapter, the database
 * helpers and the id scans.
 */
package com.dalsabex.park.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsabex.park.adapter.MessageDao;
import com.dalsabex.park.dialog.PromptDialog;
import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.http.entity.MessageDetail;
import com.dalsabex.park.http.entity.MessageInfo;
import com.dalsabex.park.http.entity.Messages;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnItemClickListener}
 * interface.
 */
public class MessageListFragment extends HPBaseListFragment{
	static final Logger logger = Logger.getLogger(MessageListFragment.class);
	OnItemClickListener itemClickListener;
    ListView listView;
    /**
     * Single in-memory list of both kinds: type 0 is public and type 1 is private, as set by
     * addMessages and read by the max-id scans and pruning.
     */
    List<MessageInfo> messages = new ArrayList<MessageInfo>();
    MessageAdapter  adapter;
    RelativeLayout emptyLayout;
    
    private GlobalApplication app;
    private MessageDao dbHelper;
    /**
     * Read once in onCreate from the application's user info; private messages are stored and
     * queried under this id.
     */
    private int userId;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (GlobalApplication)getActivity().getApplication();
        userId = app.getUserInfo().getUserId();
        dbHelper = new MessageDao(getActivity());
        // Runs from onCreate, so the database load and the network request start before any view
        // exists.
        refreshMessages();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	itemClickListener = (OnItemClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnItemClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        emptyLayout = (RelativeLayout)view.findViewById(R.id.no_message_tip_layout);
        listView = (ListView)view.findViewById(android.R.id.list);
        
        return view;
    }
    
    @Override
    public void onResume(){
    	getActivity().getActionBar().setTitle(getResources().getString(R.string.my_message));
    	
    	// While adapter is null there is nothing to restore.
    	if(null != adapter){
    		// After a tap, setting the adapter again rebuilds the rows from messages before
    		// scrolling to the tapped one.
    		if(selectedPosition >= 0){
    			listView.setAdapter(adapter);
    		}
    		listView.setSelection(selectedPosition);
    	}
    	super.onResume();
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// Saved so onResume can return to this row.
    	selectedPosition = position;
    	openMessage(position);
    }
    
    int selectedPosition = -1;

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnItemClickListener {
    	public void onItemClick(int position, MessageInfo info);
    }

    private void refreshMessages() {
        loadMessagesFromDb();
        
        // With no cached messages both ids stay 0; otherwise each is the highest id held for its
        // type, so private ids 3 and 9 with public id 5 request from 9 and 5.
        Integer privateMessageId = 0;
        Integer publicMessageId = 0;
        if(messages.size() > 0){
        	privateMessageId = maxPrivateMessageId();
        	publicMessageId = maxPublicMessageId();
        }
        requestMessages(privateMessageId,publicMessageId);
    }

    void requestMessages(Integer privateMessageId,Integer publicMessageId) {
        if(messages.size() == 0){
        	// The dialog appears only when there is nothing cached to look at; with cached rows
        	// the request runs without it.
        	showLoading(2,getResources().getString(R.string.loading_hard), true);
        }
        
        GlobalApplication app = (GlobalApplication)getActivity().getApplication(); 
        // The handler receives the requested ids in the order private, public, the same order as
        // the arguments to getMessageList.
        HPHttpClientUsage.getMessageList(this.app.getServerInfo(), privateMessageId, publicMessageId, app.getToken(), new MessageListResponseHandler(this, new Integer[] { privateMessageId, publicMessageId }));
    }
    
    private int maxPublicMessageId(){
    	int maxId = 0;
		for (MessageInfo info : messages) {
			// Only type 0 rows count toward the public maximum; the result is 0 when there are
			// none.
			maxId = 0 == info.getMessageType() ? (info.getMessageId() > maxId ? info.getMessageId() : maxId) : maxId;
		}
		return maxId;
    }
    
    private int maxPrivateMessageId(){
    	int maxId = 0;
		for (MessageInfo info : messages) {
			// The same scan for type 1, the private messages.
			maxId = 1 == info.getMessageType() ? (info.getMessageId() > maxId ? info.getMessageId() : maxId) : maxId;
		}
		return maxId;
    }

    private void openMessage(int position) {
        // A null or empty body means only the list entry is stored, so the detail is fetched from
        // the server first; otherwise the host is notified at once.
        if (messages.get(position).getMessageContent() == null
            || messages.get(position).getMessageContent().length() <= 0) {
            fetchMessageDetail(String.valueOf(messages.get(position).getMessageId()));

        } else {
        	if (null != itemClickListener) {
                // Notify the active callbacks interface (the activity, if the
                // fragment is attached to one) that an item has been selected.
            	itemClickListener.onItemClick(position, messages.get(position));
            }
        }
    }

    void fetchMessageDetail(String messageId) {
        // Style 0 with empty text and no cancel, so the user waits for the detail response.
        showLoading(0,"", false);
        GlobalApplication app = (GlobalApplication)getActivity().getApplication(); 
        HPHttpClientUsage.getMessageDetail(this.app.getServerInfo(), messageId, app.getToken(), new MessageDetailResponseHandler(this, messageId));
    }

    protected MessageDetail messageDetail;

    void showMessageNotExist(int attachedInfo) {
        // attachedInfo is passed to the prompt, and the MessageDeleteCallback built with this
        // fragment handles the user's choice.
        PromptDialog promptDialog = new PromptDialog(getActivity(), R.style.BlankDialog, getResources().getString(R.string.message_not_exist),
                                                     0, attachedInfo, false, false,
                                                     new MessageDeleteCallback(this));
        promptDialog.show();
    }

    void saveMessageDetail(MessageInfo remote) {
        // Every in-memory entry with the same id gets the body before the database row is updated;
        // intValue compares the numbers rather than the Integer objects.
        for (MessageInfo info : messages) {
            if (info.getMessageId().intValue() == remote.getMessageId().intValue()) {
                info.setMessageContent(remote.getMessageContent());
            }
        }
        // Each database helper opens the DAO and closes it in finally, so a failed write is logged
        // and the DAO is still closed.
        dbHelper.open();
        try {
            dbHelper.updateMessageContent(remote);
        } catch (Exception e) {
            logger.fatal(LogUtil.stackTraceToString(e));
        } finally {
            dbHelper.close();
        }
    }

    void saveMessages(Messages _messages) {
        dbHelper.open();
        try {
            // Private messages are stored under the current user id and public ones without it;
            // null or empty arrays are skipped.
            if (null != _messages.privateList && _messages.privateList.length > 0) {
                for (MessageInfo info : _messages.privateList) {
                    dbHelper.insertUserMessage(info, userId);
                }
            }
            if (null != _messages.publicList && _messages.publicList.length > 0) {
                for (MessageInfo info : _messages.publicList) {
                    dbHelper.insertMessage(info);
                }
            }
        } catch (Exception e) {
            logger.fatal(LogUtil.stackTraceToString(e));
        } finally {
            dbHelper.close();
        }
    }
    
    final void deleteMessage(int messageId) {
	    dbHelper.open();
        try {
            dbHelper.deleteMessage(messageId);
        } catch (Exception e) {
            logger.fatal(LogUtil.stackTraceToString(e));
        } finally {
                dbHelper.close();
        }
    }

    private void deleteMessages(List<MessageInfo> messages) {
        dbHelper.open();
        // Runs inside one transaction, and markTransactionSuccessful is reached only when every
        // delete succeeds.
        dbHelper.beginTransaction();
        try {
            for(MessageInfo info : messages){
            	dbHelper.deleteMessage(info.getMessageId());
            }
            dbHelper.markTransactionSuccessful();
        } catch (Exception e) {
            logger.fatal(LogUtil.stackTraceToString(e));
        } finally {
        	dbHelper.endTransaction();
            dbHelper.close();
        }
    }

    private void loadMessagesFromDb() {
        Cursor cursor = null;
        dbHelper.open();
        try {
            // Cleared first, so after each load the list holds only rows read from the database.
            messages.clear();
            
            // Public messages are queried with type 0 and no user; private ones come next with
            // type 1 and the current user id.
            cursor = dbHelper.queryMessages(0, 0);
            // These indexes come from the public cursor and are reused for the private cursor, so
            // both queries must return the same columns in the same order.
            int messageId_idx = cursor.getColumnIndex("messageId");
            int messageTitle_idx = cursor.getColumnIndex("messageName");
            int messageContent_idx = cursor.getColumnIndex("messageContent");
            int messageDate_idx = cursor.getColumnIndex("messageReceiveTime");
            int type_idx = cursor.getColumnIndex("type");
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    MessageInfo object = new MessageInfo();
                    object.setMessageId(cursor.getInt(messageId_idx));
                    object.setMessageName(cursor.getString(messageTitle_idx));
                    object.setMessageContent(cursor.getString(messageContent_idx));
                    object.setMessageTime(cursor.getString(messageDate_idx));
                    object.setMessageType(cursor.getInt(type_idx));
                    messages.add(object);
                } while (cursor.moveToNext());
            }
            cursor.close();
            cursor = null;
            
            cursor = dbHelper.queryMessages(1, userId);
            if(null != cursor){
	            if(cursor.moveToFirst()){
	            	do {
	                    MessageInfo object = new MessageInfo();
	                    object.setMessageId(cursor.getInt(messageId_idx));
	                    object.setMessageName(cursor.getString(messageTitle_idx));
	                    object.setMessageContent(cursor.getString(messageContent_idx));
	                    object.setMessageTime(cursor.getString(messageDate_idx));
	                    object.setMessageType(cursor.getInt(type_idx));
	                    messages.add(object);
	                } while (cursor.moveToNext());
	            }
            }
        } catch (Exception e) {
            logger.fatal(LogUtil.stackTraceToString(e));
        } finally {
            if (cursor != null)
                cursor.close();
            dbHelper.close();
        }
    }

    /**
     * Tags each server message with its type while appending, because the max-id scans and pruning
     * rely on 0 for public and 1 for private; the list stays unsorted until sortMessages runs.
     */
    void addMessages(Messages _messages) {
        if (null != _messages.privateList && _messages.privateList.length > 0) {
            for (MessageInfo info : _messages.privateList) {
                info.setMessageType(1);
                messages.add(info);
            }
        }
        if (null != _messages.publicList && _messages.publicList.length > 0) {
            for (MessageInfo info : _messages.publicList) {
                info.setMessageType(0);
            	messages.add(info);
            }
        }
    }
    
    /**
     * The public threshold comes first and the private one second, the reverse of requestMessages.
     * Any message whose id is below its type's threshold is dropped from the list and deleted from
     * the database in one batch per type; for example, a public threshold of 10 with public ids 8
     * and 12 keeps only 12.
     */
    void deleteExpiredMessages(int publicMessageId, int privateMessageId) {
    	List<MessageInfo> privateDelete = new ArrayList<MessageInfo>();
    	List<MessageInfo> publicDelete = new ArrayList<MessageInfo>();
    	
    	// The loop iterates over a copy so messages.remove can run without a
    	// ConcurrentModificationException.
    	List<MessageInfo> tempMessages = new ArrayList<MessageInfo>();
    	tempMessages.addAll(messages);
		for (MessageInfo info : tempMessages) {
			if(info.getMessageType() == 0){
				if (info.getMessageId() < publicMessageId) {
						messages.remove(info);
						publicDelete.add(info);
					}
			}else if (1 == info.getMessageType()) {
					if (info.getMessageId() < privateMessageId) {
	    					messages.remove(info);
	    					privateDelete.add(info);
					}
			}
		}
		// A batch is sent only when it has entries, so no empty transaction is opened.
		if(publicDelete.size() > 0)
			deleteMessages(publicDelete);
		if(privateDelete.size() > 0)
			deleteMessages(privateDelete);
	}

    /**
     * Selection sort into descending messageId order: each pass removes the largest remaining
     * entry from a copy and appends it, so ids 3, 7, 5 become 7, 5, 3. It takes quadratic time,
     * and when ids are equal the first one found is taken first.
     */
    final void sortMessages() {
        int size = messages.size();
        List<MessageInfo> _messages = new ArrayList<MessageInfo>();
        _messages.addAll(messages);
        messages.clear();

        for (int i = 0; i < size; i++) {
            MessageInfo currentMaxMessage = null;
            for (MessageInfo info : _messages) {
                if (null != currentMaxMessage) {
                    currentMaxMessage = currentMaxMessage.getMessageId() < info.getMessageId() ? info : currentMaxMessage;
                } else {
                    currentMaxMessage = info;
                }
            }
            _messages.remove(currentMaxMessage);
            messages.add(currentMaxMessage);
        }
    }

    /**
     * Rows are read straight from messages; only the title and the receive time are shown, not the
     * body.
     */
    class MessageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MessageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MessageViewHolder holder = null;
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.message_list_item, null);
                holder = new MessageViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.msg_title);
                holder.time = (TextView) convertView.findViewById(R.id.receive_time);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }

            MessageInfo info = messages.get(position);
            holder.title.setText(info.getMessageName());
            holder.time.setText(info.getMessageTime());
            return convertView;
        }

        private class MessageViewHolder {
            TextView title;
            TextView time;
        }
    }

    /**
     * Formats the current moment as year/month/day with 24-hour time and seconds, in the device's
     * default time zone.
     */
    final String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return df.format(new Date());
    }

}
