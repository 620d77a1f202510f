/*
 * Saves a logged-in user's account details, plate and linked ids in a local SQLite table and reads
 * them back by userId. open must come before every other call, because it fills the database field
 * that the data and transaction methods share. The nested UserLoginInfoDbHelper creates the table
 * from the KEY_ names. Callers close the helper when finished.
 */
package com.dalsabex.park.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsabex.park.http.entity.UserInfo;
import com.dalsabex.park.util.LogUtil;

import org.apache.log4j.Logger;

public class UserLoginInfoDao {
	private static final Logger logger = Logger.getLogger(UserLoginInfoDao.class);

	// 用户信息字段配置
	public static final String KEY_USER_NAME		= "userName";
	public static final String KEY_PHONE 				= "phone";
	public static final String KEY_PASSWORD			= "password";
	public static final String KEY_PLATE_NO 		= "plateNo";
	public static final String KEY_PLATE_COLOR	= "plateColor";
	public static final String KEY_IMAGE_URL		= "imageUrl";
	public static final String KEY_OPENID				= "openId";		
	public static final String KEY_VRBID				= "vrbId";		
	public static final String KEY_USER_ID			= "userId";	

	final Context context;

	UserLoginInfoDbHelper dbHelper;
	SQLiteDatabase database;

	public UserLoginInfoDao(Context context) {
		this.context 	= context;
		dbHelper 			= new UserLoginInfoDbHelper(this.context);
	}

	public UserLoginInfoDao open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() { dbHelper.close(); }
	
	/**
	 * Order is begin, mark, end. endTransaction commits only if mark ran since begin; otherwise
	 * the work rolls back.
	 */
	public void beginTransaction() { database.beginTransaction(); }

	public void markTransactionSuccessful() { database.setTransactionSuccessful(); }

	public void endTransaction() { database.endTransaction(); }

	/**
	 * Writes all nine fields as a new row and returns its row ID. It returns -1 if SQLite rejects
	 * the row, for instance when user name, phone, password or plate number is null. userId is not
	 * unique, so saving the same user twice leaves two rows; calling deleteUserInfo first keeps
	 * one.
	 */
	public long insertUserInfo(UserInfo userInfo) {
		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_USER_NAME, userInfo.getUserName());
		initialValues.put(KEY_PHONE, userInfo.getPhone());
		initialValues.put(KEY_PASSWORD, userInfo.getPassword());
		initialValues.put(KEY_PLATE_NO, userInfo.getPlateNo());
		initialValues.put(KEY_PLATE_COLOR, userInfo.getPlateColor());
		initialValues.put(KEY_IMAGE_URL, userInfo.getImageUrl());
		initialValues.put(KEY_OPENID, userInfo.getOpenId());
		initialValues.put(KEY_VRBID, userInfo.getVrbId());
		initialValues.put(KEY_USER_ID, userInfo.getUserId());

		return database.insert(USERLOGININFODB_TABLE, null, initialValues);
	}

	/**
	 * Removes every row for that userId. Returns true when at least one row went.
	 */
	public boolean deleteUserInfo(int userId) { return database.delete(USERLOGININFODB_TABLE, KEY_USER_ID + "=" + userId, null) > 0; }

	/**
	 * The projection leaves out vrbId, so that stored value can't be read through this cursor. The
	 * query is distinct, and the cursor is moved to its first row. With no match it has no rows,
	 * and moveToFirst leaves it off any row.
	 */
	public Cursor queryUserInfo(int userId) {
		Cursor mCursor = database.query(true, USERLOGININFODB_TABLE, new String[] { KEY_USER_NAME, KEY_PHONE, KEY_PASSWORD, KEY_PLATE_NO, KEY_PLATE_COLOR, KEY_IMAGE_URL, KEY_OPENID, KEY_USER_ID}, KEY_USER_ID + "=" + userId, null, null, null, null, null);
		if (mCursor != null) mCursor.moveToFirst();
		return mCursor;
	}
	//------------------------------------------------------------------------------------------------------
	// 数据库配置
	private static final String USERLOGININFODB_NAME 		= "UserLoginInfoDB";
	private static final String USERLOGININFODB_TABLE		= "userlogininfos";
	/**
	 * Raising this makes onUpgrade drop the table, discarding all saved rows, and then create it
	 * again.
	 */
	private static final int 		USERLOGININFODB_VERSION = 1;

	private static final String USERLOGININFODB_CREATE =
			"create table " + USERLOGININFODB_TABLE + " ("
					+ KEY_USER_NAME + " text not null, "
					+ KEY_PHONE + " text not null, "
					+ KEY_PASSWORD + " text not null, "
					+ KEY_PLATE_NO + " text not null, "
					+ KEY_PLATE_COLOR + " integer, "
					+ KEY_IMAGE_URL + " text, "
					+ KEY_OPENID + " text, "
					+ KEY_VRBID + " integer, "
					+ KEY_USER_ID + " integer"
					+ ");";

	private static class UserLoginInfoDbHelper extends SQLiteOpenHelper {

		UserLoginInfoDbHelper(Context context) { super(context, USERLOGININFODB_NAME, null, USERLOGININFODB_VERSION); }

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(USERLOGININFODB_CREATE);
			} catch (SQLException e) {
				logger.fatal(LogUtil.stackTraceToString(e));
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			logger.info("Upgrading database from version " + oldVersion + "to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + USERLOGININFODB_TABLE);
			onCreate(db);
		}
	}
}
