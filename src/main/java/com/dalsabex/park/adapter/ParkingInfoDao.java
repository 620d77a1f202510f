/*
 * Keeps a local copy of parking lot records in SQLite, one fourteen-column row per ParkingInfo.
 * open must be called first, because it sets the database field that every insert, delete, query
 * and transaction call uses. The nested ParkingInfoDbHelper creates the table, and rebuilds it
 * empty whenever PARKINGINFODB_VERSION rises. Queries return cursors whose column names are the
 * KEY_ constants, which callers use to read values.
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

public class ParkingInfoDao {
	private static final Logger logger = Logger.getLogger(ParkingInfoDao.class);

	// 停车场字段配置
	public static final String KEY_PARKING_ID 				= "parkingId";
	public static final String KEY_PARKING_NAME				= "parkingName";
	public static final String KEY_PARKING_ALIASANME 	= "parkingAlias";
	public static final String KEY_PARKING_ADDR				= "parkingAddr";
	public static final String KEY_PARKING_CODE 			= "parkingCode";
	public static final String KEY_PARKING_LEVEL 			= "parkingLevel";
	public static final String KEY_PARKING_TYPE				= "parkingType";
	public static final String KEY_CONTROL_UNIT_ID 		= "controlUnitId";
	public static final String KEY_PARKING_SPACENUM 	= "totalParkingSpaceNum";
	public static final String KEY_OPERATION_STATE 		= "operationState";
	public static final String KEY_CAN_BE_BAGED				= "canBeBaged";			
	public static final String KEY_LONGITUDE					= "longitude";
	public static final String KEY_LATITUDE						= "latitude";
	public static final String KEY_DESCRIPTION				= "description";
	
	final Context context;

	ParkingInfoDbHelper dbHelper;
	SQLiteDatabase database;
	
	public ParkingInfoDao(Context context) {
		this.context = context;
		dbHelper		 = new ParkingInfoDbHelper(this.context);
	}
	
	public ParkingInfoDao open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() { dbHelper.close(); }
	
	/**
	 * Calls go begin, mark, end. endTransaction commits only when mark ran in between; otherwise
	 * every insert since begin rolls back, so a batch of inserts lands all or none.
	 */
	public void beginTransaction() { database.beginTransaction(); }
	
	public void markTransactionSuccessful() { database.setTransactionSuccessful(); }
	
	public void endTransaction() { database.endTransaction(); }
	
	/**
	 * Copies all fourteen fields into a new row and returns its row ID. It returns -1 if SQLite
	 * rejects the row, such as a null name, address, longitude or latitude, which the table
	 * declares not null. Nothing is unique, so inserting the same lot twice keeps both rows.
	 */
	public long insertParkingInfo(ParkingInfo parkingInfo) {
		
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_PARKING_ID, parkingInfo.getParkingId());
		initialValues.put(KEY_PARKING_NAME, parkingInfo.getParkingName());
		initialValues.put(KEY_PARKING_ALIASANME, parkingInfo.getParkingAlias());
		initialValues.put(KEY_PARKING_ADDR, parkingInfo.getParkingAddr());
		initialValues.put(KEY_PARKING_CODE, parkingInfo.getParkingCode());
		initialValues.put(KEY_PARKING_LEVEL, parkingInfo.getParkingLevel());
		initialValues.put(KEY_PARKING_TYPE, parkingInfo.getParkingType());
		initialValues.put(KEY_CONTROL_UNIT_ID, parkingInfo.getControlUnitId());
		initialValues.put(KEY_PARKING_SPACENUM, parkingInfo.getTotalParkingSpaceNum());
		initialValues.put(KEY_OPERATION_STATE, parkingInfo.getOperationState());
		initialValues.put(KEY_CAN_BE_BAGED, parkingInfo.getCanBeBaged());
		initialValues.put(KEY_LONGITUDE, parkingInfo.getLongitude());
		initialValues.put(KEY_LATITUDE, parkingInfo.getLatitude());
		initialValues.put(KEY_DESCRIPTION, parkingInfo.getDescription());
		
		return database.insert(PARKINGINFODB_TABLE, null, initialValues);
	}
	
	/**
	 * Empties the table in one statement, leaving it ready for a fresh set of inserts.
	 */
	public boolean deleteAllParkingInfos() { return database.delete(PARKINGINFODB_TABLE, null, null) > 0; }
	
	/**
	 * Returns every row, unfiltered and unpositioned. Cursor columns follow this projection, where
	 * the alias comes before the address, the reverse of the table order. Read them by column
	 * name, not by table position.
	 */
	public Cursor queryAllParkingInfos() {
		return database.query(PARKINGINFODB_TABLE, new String[] { KEY_PARKING_ID, KEY_PARKING_NAME, KEY_PARKING_ALIASANME, 
																															KEY_PARKING_ADDR, KEY_PARKING_CODE, KEY_PARKING_LEVEL, 
																															KEY_PARKING_TYPE,	KEY_CONTROL_UNIT_ID, KEY_PARKING_SPACENUM, 
																															KEY_OPERATION_STATE, KEY_CAN_BE_BAGED, 
																															KEY_LONGITUDE, KEY_LATITUDE, KEY_DESCRIPTION }, null, null, null, null, null);
	}
	
	/**
	 * The name is passed as a bound argument, so quotes in it need no escaping. String.valueOf
	 * turns a null name into the text "null". The query is distinct, so identical rows merge. The
	 * cursor is moved to its first row, or left on no row when nothing matches.
	 */
	public Cursor queryParkingInfoByName(String parkingName) {
		Cursor mCursor = database.query(true, PARKINGINFODB_TABLE, new String[] { KEY_PARKING_ID, KEY_PARKING_NAME, KEY_PARKING_ALIASANME, 
																																							KEY_PARKING_ADDR, KEY_PARKING_CODE, KEY_PARKING_LEVEL, 
																																							KEY_PARKING_TYPE,	KEY_CONTROL_UNIT_ID, KEY_PARKING_SPACENUM, 
																																							KEY_OPERATION_STATE, KEY_CAN_BE_BAGED, 
																																							KEY_LONGITUDE, KEY_LATITUDE, KEY_DESCRIPTION },
																																							KEY_PARKING_NAME + "=?", new String[] { String.valueOf(parkingName) }, null, null, null, null);
		if (mCursor != null) mCursor.moveToFirst();
		return mCursor;
	}
	//------------------------------------------------------------------------------------------------------
	// 数据库配置
	private static final String PARKINGINFODB_NAME 		= "ParkingInfoDB";
	private static final String PARKINGINFODB_TABLE		= "parkinginfos";
	/**
	 * Any increase makes onUpgrade drop the table and its rows on the next open, then create it
	 * again from PARKINGINFODB_CREATE.
	 */
	private static final int 		PARKINGINFODB_VERSION = 2;
	
	private static final String PARKINGINFODB_CREATE =
				"create table " + PARKINGINFODB_TABLE + " ("
							+ KEY_PARKING_ID + " integer, "
							+ KEY_PARKING_NAME + " text not null, "
							+ KEY_PARKING_ADDR + " text not null, "
							+ KEY_PARKING_ALIASANME + " text, "
							+ KEY_PARKING_CODE + " text, "
							+ KEY_PARKING_LEVEL + " integer, "
							+ KEY_PARKING_TYPE + " integer, "
							+ KEY_CONTROL_UNIT_ID + " integer, "
							+ KEY_PARKING_SPACENUM + " integer, "
							+ KEY_OPERATION_STATE + " integer, "
							+ KEY_CAN_BE_BAGED + " integer, "
							+ KEY_LONGITUDE + " text not null, "
							+ KEY_LATITUDE + " text not null, "
							+ KEY_DESCRIPTION + " text"
							+ ");";
	
	private static class ParkingInfoDbHelper extends SQLiteOpenHelper {

		ParkingInfoDbHelper(Context context) { super(context, PARKINGINFODB_NAME, null, PARKINGINFODB_VERSION); }

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(PARKINGINFODB_CREATE);
			} catch (SQLException e) {
				logger.fatal(LogUtil.stackTraceToString(e));
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			logger.info("Upgrading database from version " + oldVersion + "to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + PARKINGINFODB_TABLE);
			onCreate(db);
		}
	}
}
