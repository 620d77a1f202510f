/*
 * Reacts to connectivity broadcasts by comparing the network named in the broadcast with the
 * active one. When the broadcast reports a connection on a different type than the active network,
 * nothing is done. Otherwise it updates the application's connected flag and broadcasts the
 * change. On Wi-Fi it also starts the offline map update service if auto-update is on.
 */
package com.dalsabex.park.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalsabex.park.service.OfflineMapUpdateService;
import com.dalsabex.park.util.AppUtil;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.uparking.GlobalApplication;

import org.apache.log4j.Logger;

/**
 * Turns connectivity broadcasts into the app's "com.dalsabex.park.network.state" broadcast and starts
 * or signals the offline map update service.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	private static final Logger logger = Logger
			.getLogger(ConnectionChangeReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		// The application object keeps the connected flag across broadcasts. That flag decides
		// whether a connected message is needed.
		GlobalApplication globalApplication = (GlobalApplication) context.getApplicationContext();
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager
				.getActiveNetworkInfo();
		NetworkInfo tmpNetInfo = (NetworkInfo) intent.getExtras().get(
				ConnectivityManager.EXTRA_NETWORK_INFO);
		
		logger.debug("netinfo state : " + tmpNetInfo.getState() + ", active info type : " + (netInfo == null ? -1 : netInfo.getType())
				+ ", net info type : " + (netInfo == null ? -1 : tmpNetInfo.getType()));

		// For example, with Wi-Fi active and a broadcast saying mobile data connected, the types
		// differ and the event is ignored.
		if (((NetworkInfo.State.CONNECTED == tmpNetInfo.getState()) && (null != netInfo) && !(netInfo.getType() == tmpNetInfo.getType()))) {
			// wifi和其他网络可以共存, 这种情况下接收两个广播

		} else {
			if (netInfo != null && netInfo.isAvailable()
					&& netInfo.isConnected()) {
				
				// 网络状态所改, 发送网络连接消息
				if (!globalApplication.isNetworkConnected()) {
					globalApplication.setNetworkConnected(true);
					
					try {
						Intent networkStateIntent = new Intent();
						networkStateIntent.setAction("com.dalsabex.park.network.state");
						networkStateIntent.putExtra("network_state", true);
						// A failure to send is caught and logged so it does not escape onReceive.
						context.sendBroadcast(networkStateIntent);
					} catch (RuntimeException e) {
						logger.fatal(LogUtil.stackTraceToString(e));
					}
				}

				// Defaults to false, so the service is neither started nor signalled until the
				// preference is set.
				boolean updateAutomatically = PreferenceUtils.getBoolean(
						context.getApplicationContext(),
						"PREF_UPDATE_OFFLINE_MAP_AUTO_UNDER_WIFI",
						false);
				// 只在WIFI状态下才自动更新离线地图
				if (ConnectivityManager.TYPE_WIFI == netInfo.getType()) {
					// Skipped when the service is already running, so repeated Wi-Fi broadcasts do
					// not call startService again.
					if (updateAutomatically && !AppUtil.isServiceRunning(
							context.getApplicationContext(), "com.dalsabex.park.service.OfflineMapUpdateService")) {
						try {
							context.startService(new Intent(context,
								OfflineMapUpdateService.class));
						} catch (RuntimeException e) {
							logger.fatal(LogUtil.stackTraceToString(e));
						}
					}
				} else {
					// On a network other than Wi-Fi, a running update service is not stopped here.
					// A broadcast with type_wifi false is sent instead.
					if (updateAutomatically && AppUtil.isServiceRunning(
							context.getApplicationContext(), "com.dalsabex.park.service.OfflineMapUpdateService")) {
						try {
							Intent networkStateIntent = new Intent();
							networkStateIntent.setAction("com.dalsabex.park.network.state");
							networkStateIntent.putExtra("type_wifi", false);
							context.sendBroadcast(networkStateIntent);
						} catch (RuntimeException e) {
							logger.fatal(LogUtil.stackTraceToString(e));
						}
					}
				}
			} else {
				
				// Unlike the connected branch, this sets the flag and sends network_state false on
				// every such broadcast, without checking the previous value.
				globalApplication.setNetworkConnected(false);
				
				// 网络状态所改, 发送网络连接消息
				try {
					Intent networkStateIntent = new Intent();
					networkStateIntent.setAction("com.dalsabex.park.network.state");
					networkStateIntent.putExtra("network_state", false);
					context.sendBroadcast(networkStateIntent);
				} catch (RuntimeException e) {
					logger.fatal(LogUtil.stackTraceToString(e));
				}
			}
		}
	}

}
