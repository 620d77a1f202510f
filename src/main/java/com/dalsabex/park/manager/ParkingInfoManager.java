/*
 * Keeps a local database copy of parking lot data. Cloud POI results are converted to ParkingInfo
 * rows and written in one transaction, and the rows are read back either as a list or by name.
 * Every public method opens the shared DAO at its start and closes it in a finally block. Errors
 * inside the query or write steps are logged at fatal level and returned as false, an empty list
 * or null.
 */
package com.dalsabex.park.manager;

import android.content.Context;
import android.database.Cursor;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.dalsabex.park.adapter.ParkingInfoDao;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 停车场信息管理类
 */
public class ParkingInfoManager {
	/**
	 * Logs caught exceptions at fatal level, with LogUtil turning the stack trace into a string.
	 */
	private static final Logger log = Logger.getLogger(ParkingInfoManager.class);
	
	/**
	 * 数据库操作类
	 */
	private ParkingInfoDao mParkingInfoDB;
	
	/**
	 * One DAO is built per manager and reused by every method. This is why
	 * getAllParkingInfosFromDB runs its existence check before it opens the DAO itself.
	 */
	public ParkingInfoManager(Context context) {
		mParkingInfoDB = new ParkingInfoDao(context);
	}
	
	/**
	 * 查看数据库中是否存在停车场信息.
	 * @return true 存在  false 不存在
	 */
	public boolean isParkingInfoTabExist() {
		// The DAO is opened outside the try, so an exception from open is not caught here and
		// reaches the caller.
		mParkingInfoDB.open();
		Cursor cursor = null;
		try {
			cursor = mParkingInfoDB.queryAllParkingInfos();
			// A single row is enough to return true, and the finally block still closes the cursor
			// and the DAO first.
			if (null != cursor && cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			log.fatal(LogUtil.stackTraceToString(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mParkingInfoDB.close();
		}
		return false;
	}
	
	/**
	 * 将停车场信息云数据保存到数据库中(采用事务的方式).
	 * @param parkingInfos 停车场信息列表 
	 * @return true 保存成功. false 保存失败.
	 */
	public boolean saveParkingInfosToDB(List<CloudPoiInfo> parkingInfos) {
		mParkingInfoDB.open();
		//开始事务
		mParkingInfoDB.beginTransaction();
		// Stays true unless the catch block runs, and it is the only result the caller sees.
		boolean bSuccess = true;
		try {
			// 清空停车场信息数据库
			mParkingInfoDB.deleteAllParkingInfos();

			// Each POI is converted and inserted in list order, so three POIs give three inserts.
			// An empty list inserts nothing and still returns true. A null list throws here and
			// returns false.
			for (CloudPoiInfo cloudPoiInfo : parkingInfos) {
				ParkingInfo parkingInfo = ParkingInfo.createParkingInfo(cloudPoiInfo);
				mParkingInfoDB.insertParkingInfo(parkingInfo);
			}
			//设置Transaction成功
			mParkingInfoDB.markTransactionSuccessful();
		}catch(Exception e) {
			log.fatal(LogUtil.stackTraceToString(e));
			// When any step throws, markTransactionSuccessful is skipped, so the transaction is
			// ended without being marked.
			bSuccess = false;
		}
		finally {
			//结束事务
			mParkingInfoDB.endTransaction();
			mParkingInfoDB.close();
		}
		return (bSuccess);
	}
	
	/**
	 * 从数据库中获取所有的停车场信息.
	 * @return 停车场信息List
	 */
	public List<ParkingInfo> getAllParkingInfosFromDB() {
		// The list is never null and stays empty when there are no rows or a read fails.
		List<ParkingInfo> parkingInfos = new ArrayList<ParkingInfo>();
		// The check opens and closes the DAO on its own, so it must finish before the open below.
		if (isParkingInfoTabExist()) {
			mParkingInfoDB.open();
			Cursor cursor = null;
			try {
				cursor = mParkingInfoDB.queryAllParkingInfos();
				if (null != cursor && cursor.moveToFirst()) {
					// Column positions are looked up once by name and then reused for every row.
					int parkingIdCol = cursor.getColumnIndex("parkingId");
					int parkingNameCol = cursor.getColumnIndex("parkingName");
					int parkingAliasCol = cursor.getColumnIndex("parkingAlias");
					int parkingAddrCol = cursor.getColumnIndex("parkingAddr");
					int parkingCodeCol = cursor.getColumnIndex("parkingCode");
					int parkingLevelCol = cursor.getColumnIndex("parkingLevel");
					int parkingTypeCol = cursor.getColumnIndex("parkingType");
					int controlUnitIdCol = cursor.getColumnIndex("controlUnitId");
					int totalParkingSpaceNumCol = cursor.getColumnIndex("totalParkingSpaceNum");
					int operationStateCol = cursor.getColumnIndex("operationState");
					int canBeBagedCol = cursor.getColumnIndex("canBeBaged");
					int longitudeCol = cursor.getColumnIndex("longitude");
					int latitudeCol = cursor.getColumnIndex("latitude");
					int descriptionCol = cursor.getColumnIndex("description");
					
					// A do-while is used because moveToFirst has already placed the cursor on the
					// first row. A plain while loop with moveToNext would skip that row.
					do {
						ParkingInfo parkingInfo = new ParkingInfo();
						parkingInfo.setParkingId(cursor.getInt(parkingIdCol));
						parkingInfo.setParkingName(cursor.getString(parkingNameCol));
						parkingInfo.setParkingAlias(cursor.getString(parkingAliasCol));
						parkingInfo.setParkingAddr(cursor.getString(parkingAddrCol));
						parkingInfo.setParkingCode(cursor.getString(parkingCodeCol));
						parkingInfo.setParkingLevel(cursor.getInt(parkingLevelCol));
						parkingInfo.setParkingType(cursor.getInt(parkingTypeCol));
						parkingInfo.setControlUnitId(cursor.getInt(controlUnitIdCol));
						parkingInfo.setTotalParkingSpaceNum(cursor.getInt(totalParkingSpaceNumCol));
						parkingInfo.setOperationState(cursor.getInt(operationStateCol));
						parkingInfo.setCanBeBaged(cursor.getInt(canBeBagedCol));
						parkingInfo.setLongitude(cursor.getString(longitudeCol));
						parkingInfo.setLatitude(cursor.getString(latitudeCol));
						parkingInfo.setDescription(cursor.getString(descriptionCol));
						
						parkingInfos.add(parkingInfo);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				log.fatal(LogUtil.stackTraceToString(e));
				// Rows read before the failure are dropped, so the caller never receives a partial
				// list.
				parkingInfos.clear();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				mParkingInfoDB.close();
			}
		}
		
		return parkingInfos;
	}
	
	/**
	 * 根据停车场名称获取停车场信息.
	 * @param parkingName 停车场名称
	 * @return null 没有找到或出错   有值 找到
	 */
	public ParkingInfo findParkingInfoByName(String parkingName) {
		ParkingInfo parkingInfo = null;
		Cursor cursor = null;
		mParkingInfoDB.open();
		try {
			cursor = mParkingInfoDB.queryParkingInfoByName(parkingName);
			// Only the first matching row is read, and any further rows with the same name are
			// ignored.
			if (null != cursor && cursor.moveToFirst()) {
				int parkingIdCol = cursor.getColumnIndex("parkingId");
				int parkingNameCol = cursor.getColumnIndex("parkingName");
				int parkingAliasCol = cursor.getColumnIndex("parkingAlias");
				int parkingAddrCol = cursor.getColumnIndex("parkingAddr");
				int parkingCodeCol = cursor.getColumnIndex("parkingCode");
				int parkingLevelCol = cursor.getColumnIndex("parkingLevel");
				int parkingTypeCol = cursor.getColumnIndex("parkingType");
				int controlUnitIdCol = cursor.getColumnIndex("controlUnitId");
				int totalParkingSpaceNumCol = cursor.getColumnIndex("totalParkingSpaceNum");
				int operationStateCol = cursor.getColumnIndex("operationState");
				int canBeBagedCol = cursor.getColumnIndex("canBeBaged");
				int longitudeCol = cursor.getColumnIndex("longitude");
				int latitudeCol = cursor.getColumnIndex("latitude");
				int descriptionCol = cursor.getColumnIndex("description");
				
				parkingInfo = new ParkingInfo();
				parkingInfo.setParkingId(cursor.getInt(parkingIdCol));
				parkingInfo.setParkingName(cursor.getString(parkingNameCol));
				parkingInfo.setParkingAlias(cursor.getString(parkingAliasCol));
				parkingInfo.setParkingAddr(cursor.getString(parkingAddrCol));
				parkingInfo.setParkingCode(cursor.getString(parkingCodeCol));
				parkingInfo.setParkingLevel(cursor.getInt(parkingLevelCol));
				parkingInfo.setParkingType(cursor.getInt(parkingTypeCol));
				parkingInfo.setControlUnitId(cursor.getInt(controlUnitIdCol));
				parkingInfo.setTotalParkingSpaceNum(cursor.getInt(totalParkingSpaceNumCol));
				parkingInfo.setOperationState(cursor.getInt(operationStateCol));
				parkingInfo.setCanBeBaged(cursor.getInt(canBeBagedCol));
				parkingInfo.setLongitude(cursor.getString(longitudeCol));
				parkingInfo.setLatitude(cursor.getString(latitudeCol));
				parkingInfo.setDescription(cursor.getString(descriptionCol));
			}
		} catch (Exception e) {
			log.fatal(LogUtil.stackTraceToString(e));
			// The finally block still runs after this return and closes the cursor and the DAO.
			return null;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			mParkingInfoDB.close();
		}
		return parkingInfo;
	}
}
