/*
 * Keeps downloaded offline maps current in the background. On each start it asks the offline map
 * engine for every city's update info and starts an update for each flagged city whose status is
 * not 1, stopping at once if nothing is started. The engine then reports through
 * onGetOfflineMapState, which stops the service once no city is still flagged for update. A
 * registered receiver pauses all flagged cities and stops the service when a network broadcast
 * reports no wifi or an update-off broadcast arrives.
 */
package com.dalsabex.park.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import java.util.ArrayList;

public class OfflineMapUpdateService extends Service implements MKOfflineMapListener {
	
	private MKOfflineMap offlineMap;
	
	private NetworkStateReceiver networkStateReceiver;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		/*
		 * 注册网络状态和关闭更新的广播接收器
		 */
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalsabex.park.network.state");
		intentFilter.addAction("com.dalsabex.park.offline.update.off");
		networkStateReceiver = new NetworkStateReceiver();
		registerReceiver(networkStateReceiver, intentFilter);
		
		/*
		 * 初始化离线地图
		 */
		offlineMap = new MKOfflineMap();
		// init must run before onStartCommand calls updateAllMaps, because every lookup goes
		// through this instance; passing this makes the service the listener for state callbacks.
		offlineMap.init(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		updateAllMaps();
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		// The receiver is removed before the engine is destroyed, because its handler calls into
		// offlineMap.
		unregisterReceiver(networkStateReceiver);
		offlineMap.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onGetOfflineMapState(int type, int state) {
		
		switch (type) {
		/**
		 * 离线地图更新状态回调
		 */
		case 0: {
			MKOLUpdateElement updateElement = offlineMap.getUpdateInfo(state);
			/**
			 * 百分比等于100表示更新完成
			 */
			if (updateElement.ratio == 100) {
				if(allUpdatesFinished()) {
					this.stopSelf();
				}
			}
			break;
		}
		/**
		 * 离线地图有可用更新时，
		 * 若该城市不处于状态1则开始更新
		 */
		case 4: {
			MKOLUpdateElement updateElement = offlineMap.getUpdateInfo(state);
			// Skipping status 1 keeps a city already in that state from being passed to update
			// again.
			if( updateElement.update ){
				if( 1 != updateElement.status ){
					offlineMap.update(updateElement.cityID);
				}
			}
			break;
		}
		
		default:
			break;
		}
	}
	
	private void updateAllMaps() {
		ArrayList<MKOLUpdateElement> updateInfoList = offlineMap.getAllUpdateInfo();
		if (null != updateInfoList && updateInfoList.size() > 0) {
			// stopflag stays true unless at least one update is started, so a list whose flagged
			// cities are all at status 1 also stops the service.
			boolean stopflag = true;
			for (MKOLUpdateElement ele : updateInfoList) {
				if (ele.update) {
					/**
					 * 检查到有更新的城市就开始下载
					 */
					if(1 != ele.status){
						offlineMap.update(ele.cityID);
						stopflag = false;
					}
				}
			}
			if(stopflag) {
				this.stopSelf();
			}
		} else {
			this.stopSelf();
		}
	}
	
	/**
	 * A null or empty list counts as finished.
	 */
	private boolean allUpdatesFinished() {
		ArrayList<MKOLUpdateElement> updateInfoList = offlineMap.getAllUpdateInfo();
		if (null != updateInfoList) {
			for (MKOLUpdateElement ele : updateInfoList) {
				if (ele.update) {
					return false;
				}
			}
		}
		return true;
	}
	
	private class NetworkStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, "com.dalsabex.park.network.state")) {
				// "type_wifi" wins, and "network_state" is read only when it is absent; both
				// default to false, so a broadcast with neither extra pauses everything and stops
				// the service.
				boolean wifiOn = intent.getBooleanExtra("type_wifi", intent.getBooleanExtra("network_state", false));
				if(!wifiOn) {
					ArrayList<MKOLUpdateElement> updateInfoList = offlineMap.getAllUpdateInfo();
					if (null != updateInfoList) {
						for (MKOLUpdateElement ele : updateInfoList) {
							if (ele.update) {
								offlineMap.pause(ele.cityID);
							}
						}
					}
					stopSelf();
				}
			} else if (TextUtils.equals(action, "com.dalsabex.park.offline.update.off")) {
				ArrayList<MKOLUpdateElement> updateInfoList = offlineMap.getAllUpdateInfo();
				if (null != updateInfoList) {
					for (MKOLUpdateElement ele : updateInfoList) {
						if (ele.update) {
							offlineMap.pause(ele.cityID);
						}
					}
				}
				OfflineMapUpdateService.this.stopSelf();
			}
		}
	}
}
