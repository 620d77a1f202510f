/*
 * Owns a SQLite database with one table of cached HTTP responses, each row holding a URL, the
 * cached body and a request time, all as text. Callers outside the package get the single shared
 * instance through getInstance. The only data operation here is clearCache, which empties the
 * table.
 */
package com.dalsabex.park.adapter;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsabex.park.util.LogUtil;

import org.apache.log4j.Logger;

public class HttpCacheDao extends SQLiteOpenHelper {
	private static final Logger logger = Logger.getLogger(HttpCacheDao.class);
	
	private static final String DATABASE_CREATE =
			"create table httpcache (url text not null, cacheData text not null, requestTime text not null);";
	
	private static final String DATABASE_NAME = "HttpCacheDB";
	private static final String DATABASE_TABLE = "httpcache";
	private static final int DATABASE_VERSION = 1;
	
	private SQLiteDatabase database = null;
	
	/**
	 * A zero-length array used only as a monitor. Because it is static, it serializes clearCache
	 * across every instance.
	 */
	private static final byte[] lock = new byte[0];
	
	public static HttpCacheDao instance = null;
	
	/*
	 * 获取缓存实例
	 */
	public static HttpCacheDao getInstance(Context context) {
		if (instance == null) {
			instance = new HttpCacheDao(context);
		}
		return instance;
	}

	HttpCacheDao(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(DATABASE_CREATE);
		} catch (SQLException e) {
			logger.fatal(LogUtil.stackTraceToString(e));
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		logger.info("Upgrading database from version " + oldVersion + "to " + newVersion + ", which will destroy all old data");
		try {
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		} catch (SQLException e) {
			logger.fatal(LogUtil.stackTraceToString(e));
		}
		onCreate(db);
	}
	
	/**
	 * Opens the writable database, deletes every row, then closes the database again in finally.
	 * Any failure is logged, not thrown to the caller.
	 */
	public void clearCache(){
		synchronized(lock){
			try {
				database = getWritableDatabase();
				database.delete(DATABASE_TABLE, null, null);
			} catch (Exception e) {
				logger.fatal(LogUtil.stackTraceToString(e));
			} finally{
				database.close();
			}
		}
	}
}
