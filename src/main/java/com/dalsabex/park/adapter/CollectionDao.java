/*
 * Stores a user's saved parking lots in a local SQLite table and reads them back as cursors. The
 * constructor only builds the nested CollectionDbHelper. open must run first, because it fetches
 * the writable database that every insert, delete, query and transaction call uses through the
 * shared database field. The helper creates the table from the KEY_ column names, so those names
 * are both the stored columns and the cursor column names callers read. Callers close the helper
 * when they are done.
 */
package com.dalsabex.park.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.util.LogUtil;

import org.apache.log4j.Logger;

public class CollectionDao {
	private static final Logger logger = Logger.getLogger(CollectionDao.class);

	// 收藏字段配置
	public static final String KEY_PARKING_ID 			= "parkingId";
	public static final String KEY_PARKING_NAME			= "parkingName";
	public static final String KEY_PARKING_ADDR			= "parkingAddr";
	public static final String KEY_PARKING_TYPE 		= "parkingType";
	public static final String KEY_PARKING_SPACENUM = "totalParkingSpaceNum";
	public static final String KEY_LONGITUDE				= "longitude";
	public static final String KEY_LATITUDE					= "latitude";
	
	final Context context;
	
	CollectionDbHelper dbHelper;
	/**
	 * Null until open runs, and every data method dereferences it.
	 */
	SQLiteDatabase 		database;

	public CollectionDao(Context context) {
		this.context 	= context;
		dbHelper 			= new CollectionDbHelper(this.context);
	}
	
	public CollectionDao open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() { dbHelper.close(); }
	
	/**
	 * Calls must go begin, mark, end. endTransaction commits only if markTransactionSuccessful ran
	 * since begin; otherwise the work rolls back.
	 */
	public void beginTransaction() { database.beginTransaction(); }
	
	public void markTransactionSuccessful() { database.setTransactionSuccessful(); }
	
	public void endTransaction() { database.endTransaction(); }
	
	/**
	 * Copies seven ParkingInfo fields into one new row and returns its row ID. It returns -1 if
	 * SQLite rejects the row, for example when the name, longitude or latitude is null, since
	 * those columns are not null. No key is unique, so saving the same lot twice stores two rows.
	 */
	public long insertCollection(ParkingInfo parkingInfo) {
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_PARKING_ID, parkingInfo.getParkingId());
		initialValues.put(KEY_PARKING_NAME, parkingInfo.getParkingName());
		initialValues.put(KEY_PARKING_ADDR, parkingInfo.getParkingAddr());
		initialValues.put(KEY_PARKING_TYPE, parkingInfo.getParkingType());
		initialValues.put(KEY_PARKING_SPACENUM, parkingInfo.getTotalParkingSpaceNum());
		initialValues.put(KEY_LONGITUDE, parkingInfo.getLongitude());
		initialValues.put(KEY_LATITUDE, parkingInfo.getLatitude());
		
		return database.insert(COLLECTIONDB_TABLE, null, initialValues);
	}
	
	/**
	 * The argument is matched against the parkingId column, so every row saved for that lot is
	 * removed. Returns true when at least one row went.
	 */
	public boolean deleteCollection(int collectionId) {
		return database.delete(COLLECTIONDB_TABLE, KEY_PARKING_ID + "=" + collectionId, null) > 0;
	}
	
	public boolean deleteAllCollections() {	return database.delete(COLLECTIONDB_TABLE, null, null) > 0; }
	
	public Cursor queryAllCollections() {
		return database.query(COLLECTIONDB_TABLE, new String[] { KEY_PARKING_ID, KEY_PARKING_NAME, KEY_PARKING_ADDR, KEY_PARKING_TYPE, KEY_PARKING_SPACENUM, KEY_LONGITUDE, KEY_LATITUDE }, null, null, null, null, null);
	}
	
	/**
	 * The query is distinct, so duplicate saves of the same lot come back as one row. The cursor
	 * is moved to its first row before returning. With no match it holds no rows, and moveToFirst
	 * leaves it off any row.
	 */
	public Cursor queryCollection(int collectionId) throws SQLException {
		Cursor mCursor = database.query(true, COLLECTIONDB_TABLE, new String[] { KEY_PARKING_ID, KEY_PARKING_NAME, KEY_PARKING_ADDR, KEY_PARKING_TYPE, KEY_PARKING_SPACENUM, KEY_LONGITUDE, KEY_LATITUDE }, KEY_PARKING_ID + "=" + collectionId, null, null, null, null, null);
		if (mCursor != null) mCursor.moveToFirst();
		return mCursor;
	}
	// -----------------------------------------------------------------------------------
	// 数据库配置
	private static final String COLLECTIONDB_NAME 		= "CollectionDB";
	private static final String COLLECTIONDB_TABLE 		= "collections";
	/**
	 * Raising this number makes onUpgrade run on the next open, which drops the table and every
	 * saved lot, then creates it again empty.
	 */
	private static final int 		COLLECTIONDB_VERSION	= 2;
	
	// 数据库创建
	private static final String COLLECTIONDB_CREATE =
        "create table " + COLLECTIONDB_TABLE + " ("
        		+ KEY_PARKING_ID + " integer, "
        		+ KEY_PARKING_NAME + " text not null, "
        		+ KEY_PARKING_ADDR + " text, "
        		+ KEY_PARKING_TYPE + " integer, "
        		+ KEY_PARKING_SPACENUM + " integer, "
        		+ KEY_LONGITUDE + " text not null, "
        		+ KEY_LATITUDE + " text not null"
        		+ ");";
	
	private static class CollectionDbHelper extends SQLiteOpenHelper {

		CollectionDbHelper(Context context) { super(context, COLLECTIONDB_NAME, null, COLLECTIONDB_VERSION); }

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(COLLECTIONDB_CREATE);
			} catch (SQLException e) {
				logger.fatal(LogUtil.stackTraceToString(e));
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			logger.info("Upgrading database from version " + oldVersion + "to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + COLLECTIONDB_TABLE);
			onCreate(db);
		}
	}
}
