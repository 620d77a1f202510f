/*
 * Keeps messages in a local SQLite table, split by a type column: 0 for messages stored without a
 * user and 1 for messages tied to a userId. open must run before any other call, because it fills
 * the database field that the insert, delete, update, query and transaction methods use. The
 * nested MessageDbHelper creates the table from the KEY_ names. Cursors from queryMessages are
 * returned unpositioned, and callers close the helper when done.
 */
package com.dalsabex.park.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsabex.park.http.entity.MessageInfo;
import com.dalsabex.park.util.LogUtil;

import org.apache.log4j.Logger;

public class MessageDao {
	private static final Logger logger = Logger.getLogger(MessageDao.class);
	
	// 消息字段配置
	public static final String KEY_MESSAGE_ID 			= "messageId";
	public static final String KEY_MESSAGE_NAME 		= "messageName";
	public static final String KEY_MESSAGE_CONTENT 	= "messageContent";
	public static final String KEY_MESSAGE_TIME 		= "messageReceiveTime";
	public static final String KEY_MESSAGE_TYPE 		= "type";
	public static final String KEY_USER_ID					= "userId";
	
	final Context context;
	
	MessageDbHelper dbHelper;
	SQLiteDatabase 	database;
	
	public MessageDao(Context context) {
		this.context 	= context;
		dbHelper			= new MessageDbHelper(this.context);
	}
	
	public MessageDao open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() { dbHelper.close(); }
	
	public void beginTransaction() { database.beginTransaction(); }
	
	public void markTransactionSuccessful() { database.setTransactionSuccessful(); }
	
	public void endTransaction() { database.endTransaction(); }
	
	/**
	 * Stores the message with type 0 and leaves the userId column null. Returns the new row ID, or
	 * -1 if the name or time is null, since those columns are not null.
	 */
	public long insertMessage(MessageInfo messageInfo) {
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_MESSAGE_ID, messageInfo.getMessageId());
		initialValues.put(KEY_MESSAGE_NAME, messageInfo.getMessageName());
		initialValues.put(KEY_MESSAGE_CONTENT, messageInfo.getMessageContent());
		initialValues.put(KEY_MESSAGE_TIME, messageInfo.getMessageTime());
		initialValues.put(KEY_MESSAGE_TYPE, 0);
		
		return database.insert(MESSAGEDB_TABLE, null, initialValues);
	}
	
	/**
	 * Builds the same row as insertMessage, but with type 1 and the given userId, which
	 * queryMessages later filters on.
	 */
	public long insertUserMessage(MessageInfo messageInfo, int userId) {
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_MESSAGE_ID, messageInfo.getMessageId());
		initialValues.put(KEY_MESSAGE_NAME, messageInfo.getMessageName());
		initialValues.put(KEY_MESSAGE_CONTENT, messageInfo.getMessageContent());
		initialValues.put(KEY_MESSAGE_TIME, messageInfo.getMessageTime());
		initialValues.put(KEY_MESSAGE_TYPE, 1);
		initialValues.put(KEY_USER_ID, userId);
		
		return database.insert(MESSAGEDB_TABLE, null, initialValues);
	}
	
	/**
	 * Removes every row with this messageId, whatever its type or user.
	 */
	public boolean deleteMessage(int messageId) {
		return database.delete(MESSAGEDB_TABLE, KEY_MESSAGE_ID + "=" + messageId, null) > 0;
	}
	
	/**
	 * Type 0 selects rows whose type is 0. Any other value selects rows whose userId equals the
	 * argument, ignoring type. Type-0 rows have a null userId, which never equals a number in SQL,
	 * so queryMessages(1, 5) returns only rows stored by insertUserMessage for user 5. Both
	 * queries are distinct and leave out the userId column.
	 */
	public Cursor queryMessages(int messageType, int userId) {
		Cursor mCursor = null;
		if(messageType == 0)
			mCursor = database.query(true, MESSAGEDB_TABLE, new String[] { KEY_MESSAGE_ID, KEY_MESSAGE_NAME, KEY_MESSAGE_CONTENT, KEY_MESSAGE_TIME, KEY_MESSAGE_TYPE }, KEY_MESSAGE_TYPE + "=" + 0, null, null, null, null, null);
		else
			mCursor = database.query(true, MESSAGEDB_TABLE, new String[] { KEY_MESSAGE_ID, KEY_MESSAGE_NAME, KEY_MESSAGE_CONTENT, KEY_MESSAGE_TIME, KEY_MESSAGE_TYPE }, KEY_USER_ID + "=" + userId, null, null, null, null, null);
		return mCursor;
	}
	
	/**
	 * Rewrites only the content column of every row with this message's id. Returns true when at
	 * least one row changed.
	 */
	public boolean updateMessageContent(MessageInfo messageInfo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MESSAGE_CONTENT, messageInfo.getMessageContent());
		return database.update(MESSAGEDB_TABLE, initialValues, KEY_MESSAGE_ID + "=" + messageInfo.getMessageId(), null) > 0;
	}
	// ---------------------------------------------------------------
	// 数据库配置
	private static final String MESSAGEDB_NAME 		= "MessageDB";
	private static final String MESSAGEDB_TABLE 	= "messages";
	private static final int 		MESSAGEDB_VERSION	= 1;
	
	// 数据库创建
	private static final String MESSAGEDB_CREATE =
       "create table " + MESSAGEDB_TABLE + " ("
     		 + KEY_MESSAGE_ID + " integer, "
     		 + KEY_USER_ID + " integer, "
     		 + KEY_MESSAGE_NAME + " text not null, "
     		 + KEY_MESSAGE_CONTENT + " text, "
     		 + KEY_MESSAGE_TIME + " text not null, "
     		 + KEY_MESSAGE_TYPE + " integer"
     		 + ");";
	
	private static class MessageDbHelper extends SQLiteOpenHelper {

		MessageDbHelper(Context context) { super(context, MESSAGEDB_NAME, null, MESSAGEDB_VERSION); }

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(MESSAGEDB_CREATE);
			} catch (SQLException e) {
				logger.fatal(LogUtil.stackTraceToString(e));
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			logger.info("Upgrading database from version " + oldVersion + "to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + MESSAGEDB_TABLE);
			onCreate(db);
		}
	}
}
