/*
 * Runs the startup sequence: it clears app state, makes sure the cache directory exists, picks the
 * server address, tries an automatic login, requests the app config and may start the offline map
 * update service. searchParkingPoi pages through Baidu cloud search 50 results at a time and posts
 * a 3 second timeout task on the shared handler. onGetSearchResult collects the pages into
 * poiList, stores them in the local parking table and then calls checkAppVersion. The
 * versionChecked flag lets the version request go out at most once, however many paths reach it.
 * When the upgrade screen returns, onActivityResult either exits or calls navigateToHome, which
 * opens the guide for a new version and the main screen otherwise.
 */
package com.dalsabex.park.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.cloud.LocalSearchInfo;
import com.dalsabex.park.adapter.ParkingInfoDao;
import com.dalsabex.park.adapter.UserLoginInfoDao;
import com.dalsabex.park.config.AppPaths;
import com.dalsabex.park.config.Flags;
import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.http.entity.AppConfigInfo;
import com.dalsabex.park.http.entity.CheckVersion;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.http.entity.ServerInfo;
import com.dalsabex.park.manager.LoginManager;
import com.dalsabex.park.service.OfflineMapUpdateService;
import com.dalsabex.park.service.UpgradeService;
import com.dalsabex.park.util.AppUtil;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.park.util.NetworkUtil;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.uparking.AppState;
import com.dalsabex.uparking.GlobalApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 启动，验证升级，判断是否第一次启动，如果是，转入引导页面，否则转入主功能页
 * 
 */
public class BootActivity extends Activity implements CloudListener{
	
	final static Logger logger = Logger.getLogger(BootActivity.class);
	
	GlobalApplication app;

	private UserLoginInfoDao userAdapter;		
	protected CheckVersion checkVersion;		// 版本验证信息
	private String appVersion;		// 当前应用的版本号
	private Handler handler = new Handler();
	/**
	 * Holds results across pages; its size also sets the next page index in searchParkingPoi.
	 */
	private List<CloudPoiInfo> poiList = new ArrayList<CloudPoiInfo>();
	
	/**
	 * Set the first time checkAppVersion runs, and never cleared.
	 */
	private boolean versionChecked;

	public BootActivity() {
		super();
		versionChecked = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (GlobalApplication) getApplication();
		AppState.getInstance(this.getApplicationContext()).clear();
		ensureCacheDir();
		// Must run before fetchAppConfig, which sends its request to app.getServerInfo().
		initServerConfig();	// 初始化服务器设置，根据需要
		autoLogin();
		
		fetchAppConfig();
		
		startOfflineMapUpdate();
	}
	
	private void initServerConfig(){
		// Debug mode is stored as the int 1. A debug address is used only when both the IP and the
		// port preferences are non-empty; otherwise debug mode is switched back off.
		if(1 == PreferenceUtils.getInt(getApplicationContext(), 
				"PREF_DEBUG_MODE", 0)){
			String ip = PreferenceUtils.getString(getApplicationContext(), 
					"PREF_IP_USED_IN_DEBUG", "");
			String port = PreferenceUtils.getString(getApplicationContext(), 
					"PREF_PORT_USED_IN_DEBUG", "");
			boolean isHttps = PreferenceUtils.getBoolean(
					getApplicationContext(), "PREF_HTTPS_USED_IN_DEBUG", false);
			
			if(TextUtils.equals("", ip) || TextUtils.equals("", port)){
				PreferenceUtils.putInt(getApplicationContext(), 
						"PREF_DEBUG_MODE", 0);
			}else{
				ServerInfo serverInfo = new ServerInfo();
				serverInfo.setIsHttps(isHttps);
				serverInfo.setIp(ip);
				serverInfo.setPort(port);
				app.setServerInfo(serverInfo);
			}
		}
		
		// Falls back to the built-in address when no server info is set yet, taking the scheme
		// from Flags.httpsEnabled.
		if(null == app.getServerInfo()){
			ServerInfo serverInfo = new ServerInfo();
			serverInfo.setIsHttps(Flags.httpsEnabled);
			serverInfo.setIp("203.0.113.10");
			serverInfo.setPort("23006");
			app.setServerInfo(serverInfo);
		}
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity as the cloud search listener on every resume, so
		// onGetSearchResult reaches it.
		CloudManager.getInstance().init(this);
	}

	@Override
	public void onBackPressed() {
		// Cancels the pending search timeout before leaving, so the timeout task cannot run after
		// exit.
		handler.removeCallbacks(timeoutTask);
		CloudManager.getInstance().destroy();
		
		this.finish();

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 256 is the request code of the upgrade screen. RESULT_OK exits, and any other result
		// continues to the app only when isForce is 0.
		if (256 == requestCode) { // 升级界面返回结果
			
			if (Activity.RESULT_OK == resultCode) {
				onBackPressed();
			} else {
				if (0 == checkVersion.version.isForce) { // 是否强制升级，0：不是 1：是 正常验证版本，可以正常的运行主程序
					navigateToHome();
				} else {
					onBackPressed(); // 不可以正常的运行的话，直接退出
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Runnable timeoutTask = new ParkingSearchTimeoutTask(this);

	/**
	 * Returns true when the parking table has at least one row; a query failure is logged and
	 * counts as no data.
	 */
	final boolean hasCachedData(){
		ParkingInfoDao parkingInfoAdapter = new ParkingInfoDao(this.getApplicationContext());
		parkingInfoAdapter.open();
		boolean result = false;
		
		Cursor cursor = null;
		try{
			cursor = parkingInfoAdapter.queryAllParkingInfos();
			if(null != cursor){
				if(cursor.moveToFirst()){
					result = true;
				}
			}
		}catch(Exception e){
			logger.fatal(LogUtil.stackTraceToString(e));
		}finally{
			if(null != cursor){
				cursor.close();
			}
			parkingInfoAdapter.close();
		}
		return result;
	}

	/**
	 * 获取应用配置信息
	 */
	private void fetchAppConfig() {
		HPHttpClientUsage.getAppConfigInfo(
				app.getServerInfo(), 
				new AppConfigResponseHandler(this));
	}
	
	final void checkAppVersion(){
		// The guard makes this run once per activity, although a search failure, the end of paging
		// and a search exception all call it.
		if (!versionChecked) {
			versionChecked = true;
			// 验证应用是否有新版本，先获取当前版本号
			HPHttpClientUsage.checkVersion(
					app.getServerInfo(), 
					AppUtil.getVersionName(getApplicationContext()), 
					new CheckVersionResponseHandler(this));
		}
	}
	
	/**
	 * 用户登录,查询本地数据表中的用户登录信息，自动登录
	 */
	private void autoLogin() {
		// Auto-login runs only when the saved login flag is true, the app is not yet logged in and
		// a positive user id is stored.
		if(PreferenceUtils.getBoolean(getApplicationContext(), "PREF_LOGIN_STATUS",false)){
			if(!((GlobalApplication)getApplication()).isLoggedIn()){
				//用户自动登录
				int userId = PreferenceUtils.getInt(
						getApplicationContext(), "PREF_LOGIN_USER_ID", -1);

				if (userId > 0) {
					userAdapter = new UserLoginInfoDao(this);
					userAdapter.open();// 获取数据库

					String phone = null;
					String password = null;
					Cursor cursor = null;
					try {
						cursor = userAdapter.queryUserInfo(userId);
						int phoneIndex = cursor.getColumnIndex("phone");
						int passwordIndex = cursor.getColumnIndex("password");

						if (null != cursor && cursor.moveToFirst()) {
							// If several rows match, the phone and password of the last row are
							// kept.
							do {
								phone = cursor.getString(phoneIndex);
								password = cursor.getString(passwordIndex);
							} while (cursor.moveToNext());
						}
					} catch (Exception e) {
						logger.fatal(LogUtil.stackTraceToString(e));
					} finally {
						if (null != cursor) {
							cursor.close();
						}
						userAdapter.close(); // 关闭数据库
					}

					LoginManager loginMgr = new LoginManager(this, this.app);
					loginMgr.login(phone, password, new BootLoginCallback(this));
				}
			}
		}
	}
	
	private void startOfflineMapUpdate(){
		// The update service starts only when the auto-update preference is on and Wi-Fi is
		// connected.
		if(PreferenceUtils.getBoolean(getApplicationContext(), 
                "PREF_UPDATE_OFFLINE_MAP_AUTO_UNDER_WIFI", false) && 
                NetworkUtil.isWifiConnected(this)){
            try{
            	Intent updateServiceIntent = new Intent(this, OfflineMapUpdateService.class);
                startService(updateServiceIntent);
            }catch(RuntimeException e){
            	logger.fatal(LogUtil.stackTraceToString(e));
            }
		}
	}
	
	/**
	 * 确保缓存目录有效
	 */
	private void ensureCacheDir(){
		File cacheDir = new File(AppPaths.rootDir);
		if(!cacheDir.exists()){
			cacheDir.mkdir();
			try {
				cacheDir.createNewFile();
			} catch (IOException e) {
				logger.fatal(LogUtil.stackTraceToString(e));
			}
		}
	}
	
	/**
	 * 跳转到主程序的方法
	 */
	final void navigateToHome() {
		// 跳转主程序，检查是否第一次启动，如果是，显示引导页面，否则直接转入主页面
		CloudManager.getInstance().destroy();
		// The cloud manager is released before navigating, since this activity is its listener.
		Context context=this.getApplicationContext();
		appVersion = AppUtil.getVersionName(context);

		// A stored version name that is missing or different sends the user to GuideActivity; only
		// an exact match opens MainActivity directly.
		if (!TextUtils.equals(PreferenceUtils.getString(context,
				"PREF_APP_VERSION", ""), appVersion)) { 
			// 如果版本名称不相同，第一次使用当前版本，显示引导界面
			Intent i = new Intent(this, GuideActivity.class);
			startActivity(i);
			this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else { // 不是第一次使用当前版本，直接转入主程序
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * 启动升级服务
	 */
	final void startUpgradeService(){
		Intent intent = new Intent(this,UpgradeService.class);
		startService(intent);
	}
	
	final void searchParkingPoi(){
		// The timeout is posted before the search starts. onGetSearchResult and onBackPressed
		// remove it, and when the config is missing no search starts, so only this timeout remains
		// pending.
		handler.postDelayed(timeoutTask, 3000L);
		
		try{
			//query parking info of city
			LocalSearchInfo localSearchInfo = new LocalSearchInfo();
			
			AppConfigInfo appConfigInfo = app.getAppConfigInfo();
			if(null == appConfigInfo){
				logger.error("App config is empty");
			}else{
				if(!TextUtils.isEmpty(appConfigInfo.getAccessKey()) 
						&& !TextUtils.isEmpty(appConfigInfo.getCloudDataBaseId())){
					localSearchInfo.ak = appConfigInfo.getAccessKey();
					// A non-numeric table id throws here; the catch below logs it and moves on to
					// the version check.
					localSearchInfo.geoTableId = Integer.valueOf(appConfigInfo.getCloudDataBaseId());
					if(!TextUtils.equals("", appConfigInfo.getCityName())){
						localSearchInfo.region = appConfigInfo.getCityName();
					}else{
						// A fixed region is used when the config's city name is empty.
						localSearchInfo.region = "杭州市";
					}
					localSearchInfo.q = "";
					// The page index follows from what has been collected: 0 rows gives page 0, 50
					// rows page 1 and 100 rows page 2.
					localSearchInfo.pageIndex = poiList.size() / 50;
					localSearchInfo.pageSize = 50;
					CloudManager.getInstance().localSearch(localSearchInfo);
				}else{
					logger.error("Baidu map ak or geoTableId is empty");
				}
			}
		}catch(Exception e){
			logger.fatal(LogUtil.stackTraceToString(e));
			checkAppVersion();
		}
	}
	
	/**
	 * 将停车场信息写入数据库
	 */
	private boolean saveParkingInfos(){
		// Replaces the whole table with poiList in one transaction. The success mark is set only
		// after every insert, and false is returned if any step throws.
		ParkingInfoDao adapter = new ParkingInfoDao(this);
		adapter.open();//获取数据库
		adapter.beginTransaction();
		
		boolean result = true;
		
		try{
			adapter.deleteAllParkingInfos();
			
			for(CloudPoiInfo poiInfo : poiList){
				adapter.insertParkingInfo(ParkingInfo.createParkingInfo(poiInfo));
			}
			
			adapter.markTransactionSuccessful();
		}catch(Exception e){
			logger.fatal(LogUtil.stackTraceToString(e));
			result = false;
		}finally{
			adapter.endTransaction();
			adapter.close();
		}
		return result;
	}
	

	@Override
	public void onGetDetailSearchResult(DetailSearchResult result, int error) {
		;
	}

	@Override
	public void onGetCloudRgcResult(CloudRgcResult result, int error) {
		;
	}

	@Override
	public void onGetSearchResult(CloudSearchResult result, int error) {
		// Removed first so the timeout task cannot fire while the results are handled.
		handler.removeCallbacks(this.timeoutTask);
		// A null result or a non-zero status discards all pages collected so far.
		if(null == result || 0 != result.status){
			poiList.clear();
			logger.error("Baidu map cloud data fetch fail");
			//无论数据是否拉取成功，都执行检查版本
			checkAppVersion();
		}else{
			poiList.addAll(result.poiList);
			
			// A full page of 50 means more may follow, so the next page is requested; a shorter
			// page, even an empty one, ends paging. For example, 120 parkings arrive as 50, 50 and
			// 20.
			if(50 == result.poiList.size()){	//云检索每次50条，如果当前批次返回条数为50,调用接口继续请求
				searchParkingPoi();
			}else{	//请求结束
				// Short-circuit evaluation means an empty list never reaches saveParkingInfos, so
				// the existing table is kept. The parking version is recorded only for a non-empty
				// list that was saved successfully.
				if(!(poiList.size() > 0 && saveParkingInfos())){
					logger.warn("Can not get any parking info from baidu LBS cloud.");
				}else{
					//IMPORTANT! 从网络成功拉取到数据后，才更新拉取版本号
					PreferenceUtils.putString(getApplicationContext(), 
							"PREF_PARKING_VERSION", 
							app.getAppConfigInfo().getParkingVersion());
				}
				
				checkAppVersion();
			}
		}
	}
}
