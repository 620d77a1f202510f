/*
 * Keeps saved parkings in step between the server and a local table, reporting each outcome
 * through one Callback tagged with a CollectionRequestId. A list fetch pages through the server
 * and gathers results into mCollectionList. It stops when the server's totalCount is reached or a
 * page comes back empty, then replaces the local table and hands back a copy. Save and delete
 * change the server first and, on a "200" status, mirror that one change into the table. A "206"
 * status makes a fresh LoginManager log in again and, on success, repeat the same request.
 */
package com.dalsabex.park.manager;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.adapter.CollectionDao;
import com.dalsabex.park.http.HPAsyncHttpResponseCommonHandler;
import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.http.entity.CollectionDeleteResult;
import com.dalsabex.park.http.entity.CollectionSaveResult;
import com.dalsabex.park.http.entity.Collections;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.log4j.Logger;

public class CollectionManager {
    static final Logger log = Logger.getLogger(CollectionManager.class);

    /**
     * Number of items asked for per page; each follow-up page starts at the current size of
     * mCollectionList rather than at a multiple of this value.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * requestId is a CollectionRequestId value, and status is the server status parsed as an
     * Integer, or -1 for parse, login and network errors. data is a copied list for a successful
     * GET_LIST, the parking id string for every DELETE_COLLECTION result, and null otherwise.
     */
    public interface Callback {
        public void back(Integer requestId, Integer status, String description, Object data);
    }

    GlobalApplication mGlobalApplication;
    Context mContext;
    Callback mCallback;

    /**
     * Holds the pages gathered by the current list fetch. It is cleared only when a new fetch
     * starts and grows with each page, so list fetches on one instance must not overlap.
     */
    List<ParkingInfo> mCollectionList = new ArrayList<ParkingInfo>();

    /**
     * Opened and closed around each local read or write instead of being held open for the
     * manager's lifetime.
     */
    private CollectionDao mCollectionDB;

    /**
     * Values passed as the first Callback argument so that a single callback can tell the three
     * operations apart.
     */
    public static final class CollectionRequestId {
        /** 获取收藏列表 */
        public static final int GET_LIST = 0;

        /** 保存收藏 */
        public static final int SAVE_COLLECTION = 1;

        /** 删除收藏 */
        public static final int DELETE_COLLECTION = 2;
    }

    /**
     * The application context must be a GlobalApplication; it supplies the server info and session
     * token that every request reads at the moment it is sent.
     */
    public CollectionManager(Context context, Callback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.mGlobalApplication = (GlobalApplication) mContext.getApplicationContext();
        mCollectionDB = new CollectionDao(context);
    }

    /**
     * 通过server获取收藏列表，返回列表信息
     */
    public void getCollectionsByHttpRequest() {
        // Cleared first because each page appends to this list and the next page's offset is taken
        // from its size.
        mCollectionList.clear();
        requestGetCollections(0, PAGE_SIZE);
    }

    /**
     * 通过数据库读取收藏列表，同步接口
     */
    public List<ParkingInfo> getCollectionsByDBRead() {
        return getColloctionsFromDB();
    }

    /**
     * 保存收藏，结果通过回调返回
     */
    public void saveCollection(ParkingInfo parkingInfo) {
        // A null argument is dropped without any request or callback.
        if (parkingInfo != null) {
            requestSaveCollection(parkingInfo);
        }
    }

    /**
     * 删除收藏，结果通过回调返回
     */
    public void deleteCollection(String parkingId) {
        // A null id is dropped without any callback. A non-numeric id still reaches the server,
        // but the local delete after a "200" then throws and is only logged.
        if (parkingId != null) {
            requestDeleteCollection(parkingId);
        }
    }

    /**
     * 判断是否已收藏
     */
    public boolean isCollected(String parkingId) {
        Cursor cursor = null;
        boolean isCollected = false;
        // Opened before the try so that the finally block closes it, together with any cursor
        // obtained.
        mCollectionDB.open();
        try {
            // Integer.valueOf throws for a null or non-numeric id. The catch logs it and the
            // method returns false, as it also does when the query finds no rows.
            cursor = mCollectionDB.queryCollection(Integer.valueOf(parkingId));
            if (cursor.getCount() > 0) {
                isCollected = true;
            }
        } catch (Exception e) {
            log.fatal(LogUtil.stackTraceToString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            mCollectionDB.close();
        }
        return isCollected;
    }

    /**
     * 请求获取收藏列表，获取服务端消息，再回调
     */
    final void requestGetCollections(final Integer startIndex, final Integer pageSize) {
        // The handler's tag carries {startIndex, pageSize} so that, after a "206" relogin, the
        // same page can be asked for again; pages already in mCollectionList are kept.
        HPHttpClientUsage.getCollectParkingList(mGlobalApplication.getServerInfo(), //
                startIndex, pageSize, //
                mGlobalApplication.getToken(), //
                new HPAsyncHttpResponseCommonHandler(new Integer[] {
                        startIndex, pageSize
                }) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody, Object tag) {
                        try {
                            // A reply that fails to parse, lacks pageInfo or has a non-numeric
                            // status throws into the catch below, which reports -1 with no data.
                            Collections collections = Collections.converInfo(new String(responseBody));
                            if (TextUtils.equals("200", collections.status)) {
                                ParkingInfo[] data = collections.pageInfo.data;
                                if (data != null && data.length > 0) {
                                    for (ParkingInfo pk : data) {
                                        mCollectionList.add(pk);
                                    }
                                }
                                // Asks for the next page while totalCount exceeds what has been
                                // gathered and this page was not empty. For totalCount 45 the
                                // calls run (0,20), (20,20), (40,20); after the third page 45 is
                                // not above 45, so the list is stored. An empty page ends paging
                                // even below the total, so a totalCount larger than the real
                                // number of items cannot keep requesting pages.
                                if (collections.pageInfo.totalCount > mCollectionList.size() && data != null
                                        && data.length != 0) {
                                    requestGetCollections(mCollectionList.size(), PAGE_SIZE);
                                } else {
                                    // The local table is replaced before the callback, so a
                                    // getCollectionsByDBRead call made from inside the callback
                                    // reads what was just fetched.
                                    saveCollectionsToDB(mCollectionList);
                                    if (mCallback != null) {
                                        // Hands back a copy so the caller's list is not emptied by
                                        // the clear at the start of the next fetch.
                                        List<ParkingInfo> result = new ArrayList<ParkingInfo>();
                                        result.addAll(mCollectionList);
                                        mCallback.back(CollectionRequestId.GET_LIST, Integer.valueOf(collections.status),
                                                collections.description, result);
                                    }
                                }
                            } else if (TextUtils.equals("206", collections.status)) {
                                // 过期从新登陆再请求
                                new LoginManager(mContext, mGlobalApplication).relogin(new LoginManager.LoginCallback() {

                                    @Override
                                    public void back(boolean success, String sessionID, String status, String description,
                                            Object tag) {
                                        // On success the page offset and size come back through
                                        // the tag and that page is fetched again with the new
                                        // token. On failure the caller gets -1 and no data.
                                        if (success) {
                                            Integer[] params = (Integer[]) tag;
                                            requestGetCollections(params[0], params[1]);
                                        } else {
                                            log.error(description == null ? "登录失效，获取收藏信息失败" : description);
                                            if (mCallback != null) {
                                                mCallback.back(CollectionRequestId.GET_LIST, -1, "登录失效，获取收藏信息失败",
                                                        null);
                                            }
                                        }
                                    }

                                }, tag);
                            } else {
                                // Other statuses are passed on unchanged. Integer.valueOf throws
                                // for a non-numeric status, which sends the catch's -1 callback
                                // instead.
                                if (mCallback != null) {
                                    mCallback.back(CollectionRequestId.GET_LIST, Integer.valueOf(collections.status),
                                            collections.description, null);
                                }
                            }
                        } catch (Exception e) {
                            log.fatal(LogUtil.stackTraceToString(e));
                            if (mCallback != null) {
                                mCallback.back(CollectionRequestId.GET_LIST, -1, "获取收藏信息异常", null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e,
                            Object tag) {
                        log.debug("Http request fail, statusCode : " + statusCode + ", throwable : " + e.toString());
                        // Unlike save and delete, a failed list fetch also shows a network-error
                        // toast before its -1 callback.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                        if (mCallback != null) {
                            mCallback.back(CollectionRequestId.GET_LIST, -1, "网络异常", null);
                        }
                    }
                });
    }

    /**
     * 保存收藏，保存服务端逻辑，再回调
     */
    final void requestSaveCollection(final ParkingInfo parkingInfo) {
        // The ParkingInfo is the handler's tag so the relogin retry and the local save can recover
        // it. A null parking id throws from toString here, out of saveCollection, before any
        // request is sent.
        HPHttpClientUsage.saveCollectParking(mGlobalApplication.getServerInfo(), //
                parkingInfo.getParkingId().toString(), //
                mGlobalApplication.getToken(), //
                new HPAsyncHttpResponseCommonHandler(parkingInfo) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody, Object tag) {
                        try {
                            CollectionSaveResult result = CollectionSaveResult.converInfo(new String(responseBody));
                            if (TextUtils.equals("200", result.status)) {
                                // The local row is written only after the server confirms with
                                // "200", and before the caller is told.
                                saveCollectionToDB((ParkingInfo) tag);
                                if (mCallback != null) {
                                    mCallback.back(CollectionRequestId.SAVE_COLLECTION, Integer.valueOf(result.status),
                                            result.description, null);
                                }
                            } else if (TextUtils.equals("206", result.status)) {
                                new LoginManager(mContext, mGlobalApplication).relogin(new LoginManager.LoginCallback() {

                                    @Override
                                    public void back(boolean success, String sessionID, String status, String description,
                                            Object tag) {
                                        // A successful relogin repeats the whole save for the same
                                        // ParkingInfo carried in the tag, including a fresh token
                                        // lookup.
                                        if (success) {
                                            requestSaveCollection((ParkingInfo) tag);
                                        } else {
                                            log.error(description == null ? "登录失效，收藏失败" : description);
                                            if (mCallback != null) {
                                                mCallback.back(CollectionRequestId.SAVE_COLLECTION, -1, "登录失效，收藏失败",
                                                        null);
                                            }
                                        }
                                    }

                                }, tag);
                            } else if (TextUtils.equals("207", result.status)) {
                                // For "207" only a toast is shown; no callback is made for this
                                // status.
                                Toast.makeText(mContext, R.string.parking_lot_has_been_removed,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                if (mCallback != null) {
                                    mCallback.back(CollectionRequestId.SAVE_COLLECTION, Integer.valueOf(result.status),
                                            result.description, null);
                                }
                            }
                        } catch (Exception e) {
                            log.fatal(LogUtil.stackTraceToString(e));
                            if (mCallback != null) {
                                mCallback.back(CollectionRequestId.SAVE_COLLECTION, -1, "收藏异常", null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e,
                            Object tag) {
                        log.debug("Http request fail, statusCode : " + statusCode + ", throwable : " + e.toString());
                        if (mCallback != null) {
                            mCallback.back(CollectionRequestId.SAVE_COLLECTION, -1, "收藏失败，网络异常", null);
                        }
                    }
                });
    }

    /**
     * 删除收藏，删除服务端，再回调
     */
    final void requestDeleteCollection(final String parkingId) {
        // The parking id string is the tag and is passed back as data with every delete result, so
        // the caller can tell which entry the result concerns.
        HPHttpClientUsage.deleteCollectParking(mGlobalApplication.getServerInfo(), //
                parkingId, //
                mGlobalApplication.getToken(), //
                new HPAsyncHttpResponseCommonHandler(parkingId) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody, Object tag) {
                        try {
                            CollectionDeleteResult result = CollectionDeleteResult.converInfo(new String(responseBody));
                            String targetParkingId = (String) tag;
                            if (TextUtils.equals("200", result.status)) {
                                // The local row is removed only once the server confirms with
                                // "200".
                                deleteCollectionFromDB(targetParkingId);
                                if (mCallback != null) {
                                    mCallback.back(CollectionRequestId.DELETE_COLLECTION,
                                            Integer.valueOf(result.status),
                                            result.description, targetParkingId);
                                }
                            } else if (TextUtils.equals("206", result.status)) {
                                new LoginManager(mContext, mGlobalApplication).relogin(new LoginManager.LoginCallback() {

                                    @Override
                                    public void back(boolean success, String sessionID, String status, String description,
                                            Object tag) {
                                        // Retries the delete with the id that came back through
                                        // the relogin tag.
                                        if (success) {
                                            requestDeleteCollection((String) tag);
                                        } else {
                                            log.error(description == null ? "登录失效，删除收藏失败" : description);
                                            if (mCallback != null) {
                                                mCallback.back(CollectionRequestId.DELETE_COLLECTION, -1,
                                                        "登录失效，删除收藏失败", (String) tag);
                                            }
                                        }
                                    }

                                }, tag);
                            } else {
                                if (mCallback != null) {
                                    mCallback.back(CollectionRequestId.DELETE_COLLECTION, Integer.valueOf(result.status),
                                            result.description, targetParkingId);
                                }
                            }
                        } catch (Exception e) {
                            log.fatal(LogUtil.stackTraceToString(e));
                            if (mCallback != null) {
                                String targetParkingId = (String) tag;
                                mCallback.back(CollectionRequestId.DELETE_COLLECTION, -1, "删除收藏异常", targetParkingId);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e,
                            Object tag) {
                        log.debug("Http request fail, statusCode : " + statusCode + ", throwable : " + e.toString());
                        if (mCallback != null) {
                            String targetParkingId = (String) tag;
                            mCallback
                                    .back(CollectionRequestId.DELETE_COLLECTION, -1, "删除收藏失败，网络异常", targetParkingId);
                        }
                    }
                });
    }

    /**
     * 保存收藏列表到数据库
     */
    final void saveCollectionsToDB(List<ParkingInfo> collectionList) {
        // Clears every local row and inserts the list inside one transaction.
        // markTransactionSuccessful is reached only when the delete and every insert ran without
        // throwing, and failures are logged, not reported. An empty list leaves the table empty.
        mCollectionDB.open();
        mCollectionDB.beginTransaction();
        try {
            mCollectionDB.deleteAllCollections();
            for (ParkingInfo pk : collectionList) {
                mCollectionDB.insertCollection(pk);
            }
            mCollectionDB.markTransactionSuccessful();
        } catch (Exception e) {
            log.fatal(LogUtil.stackTraceToString(e));
        } finally {
            mCollectionDB.endTransaction();
            mCollectionDB.close();
        }
    }

    /**
     * 从数据库中获取收藏列表
     */
    private List<ParkingInfo> getColloctionsFromDB() {
        // Turns every row into a ParkingInfo, looking up each column index by name once before the
        // loop. Any exception is logged and the rows read so far are returned, so the result is
        // never null.
        List<ParkingInfo> collectionList = new ArrayList<ParkingInfo>();
        Cursor cursor = null;
        int parkingIdCol;
        int parkingNameCol;
        int parkingAddrCol;
        int parkingTypeCol;
        int totalParkingSpaceNumCol;
        int longitudeCol;
        int latitudeCol;

        mCollectionDB.open();
        try {
            cursor = mCollectionDB.queryAllCollections();
            parkingIdCol = cursor.getColumnIndex("parkingId");
            parkingNameCol = cursor.getColumnIndex("parkingName");
            parkingAddrCol = cursor.getColumnIndex("parkingAddr");
            parkingTypeCol = cursor.getColumnIndex("parkingType");
            totalParkingSpaceNumCol = cursor.getColumnIndex("totalParkingSpaceNum");
            longitudeCol = cursor.getColumnIndex("longitude");
            latitudeCol = cursor.getColumnIndex("latitude");
            // moveToFirst is false for an empty table, which gives an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ParkingInfo parkingInfo = new ParkingInfo();
                    parkingInfo.setParkingId(cursor.getInt(parkingIdCol));
                    parkingInfo.setParkingName(cursor.getString(parkingNameCol));
                    parkingInfo.setParkingAddr(cursor.getString(parkingAddrCol));
                    parkingInfo.setParkingType(cursor.getInt(parkingTypeCol));
                    parkingInfo.setTotalParkingSpaceNum(cursor.getInt(totalParkingSpaceNumCol));
                    parkingInfo.setLongitude(cursor.getString(longitudeCol));
                    parkingInfo.setLatitude(cursor.getString(latitudeCol));
                    collectionList.add(parkingInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            log.fatal(LogUtil.stackTraceToString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            mCollectionDB.close();
        }
        return collectionList;
    }

    /**
     * 保存收藏到数据库表
     */
    final void saveCollectionToDB(ParkingInfo parkingInfo) {
        // Calls deleteCollection with this parking's id before inserting it, both in one
        // transaction, so saving a parking that is already stored replaces its row.
        mCollectionDB.open();
        mCollectionDB.beginTransaction();
        try {
            mCollectionDB.deleteCollection(parkingInfo.getParkingId());
            mCollectionDB.insertCollection(parkingInfo);
            mCollectionDB.markTransactionSuccessful();
        } catch (Exception e) {
            log.fatal(LogUtil.stackTraceToString(e));
        } finally {
            mCollectionDB.endTransaction();
            mCollectionDB.close();
        }
    }

    /**
     * 从数据库表删除收藏
     */
    final void deleteCollectionFromDB(String parkingId) {
        // The string id is converted inside the try, so a non-numeric id is only logged and
        // deleteCollection is never called.
        mCollectionDB.open();
        mCollectionDB.beginTransaction();
        try {
            mCollectionDB.deleteCollection(Integer.valueOf(parkingId));
            mCollectionDB.markTransactionSuccessful();
        } catch (Exception e) {
            log.fatal(LogUtil.stackTraceToString(e));
        } finally {
            mCollectionDB.endTransaction();
            mCollectionDB.close();
        }
    }
}
