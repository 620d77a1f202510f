/*
 * Sets up the application process. onCreate initializes the Baidu map SDK, clears the HTTP cache,
 * records whether a network is connected at start, and configures logging. The other methods pass
 * user, token, config and server data through to the AppState singleton, so each change is saved
 * to its cache file. The network flag is read from the system only at start, and afterwards
 * changes only through setNetworkConnected.
 */
package com.dalsabex.uparking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapapi.SDKInitializer;
import com.dalsabex.park.adapter.HttpCacheDao;
import com.dalsabex.park.http.entity.AppConfigInfo;
import com.dalsabex.park.http.entity.ServerInfo;
import com.dalsabex.park.http.entity.UserInfo;
import com.dalsabex.park.util.LogUtil;
import com.mob.MobApplication;

/**
 * Global application class giving access to the stored application state and network status.
 */
public class GlobalApplication extends MobApplication {
	private boolean networkConnected = false;

    @Override
    public void onCreate() {
    	super.onCreate();
        SDKInitializer.initialize(this);
        
        HttpCacheDao.getInstance(getApplicationContext()).clearCache();
        
        ConnectivityManager cs = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cs.getActiveNetworkInfo();
        // A connection counts only when an active network exists and reports itself both available
        // and connected. With no active network, info is null and the flag is false.
        if (info != null && info.isAvailable() && info.isConnected()) {
        	networkConnected = true;
        } else {
        	networkConnected = false;
        }

		LogUtil.configureLogging();
    }
    
    @Override
    public void onTerminate() {
    	super.onTerminate();
    }

	public void setUserInfo(UserInfo user) {
		AppState.getInstance(getApplicationContext()).setUserInfo(user);
	}

	public UserInfo getUserInfo() {
		return AppState.getInstance(getApplicationContext()).getUserInfo();
	}

	public void setToken(String authToken) {
		AppState.getInstance(getApplicationContext()).setToken(authToken);
	}

	public String getToken() {
		return AppState.getInstance(getApplicationContext()).getToken();
	}

	/**
	 * Being logged in needs both a token and a stored user. A token alone, as after setToken
	 * without setUserInfo, is not enough.
	 */
	public boolean isLoggedIn() {
		String token = AppState.getInstance(getApplicationContext()).getToken();
		UserInfo user = AppState.getInstance(getApplicationContext()).getUserInfo();

		return token != null && user != null;
	}

	public void setPhone(String phone) {
		UserInfo user = AppState.getInstance(getApplicationContext()).getUserInfo();
		// With no stored user the phone is dropped silently, and so are the password and plate
		// below.
		if (user != null) {
			user.setPhone(phone);
			// The same user is saved again because AppState writes its file only from a setter.
			// Changing the user object alone would leave the file stale.
			AppState.getInstance(getApplicationContext()).setUserInfo(user);
		}
	}

	public void setPassword(String password) {
		UserInfo user = AppState.getInstance(getApplicationContext()).getUserInfo();
		if (user != null) {
			user.setPassword(password);
			AppState.getInstance(getApplicationContext()).setUserInfo(user);
		}
	}

	public void setPlate(String plate, Integer color) {
		UserInfo user = AppState.getInstance(getApplicationContext()).getUserInfo();
		if (user != null) {
			user.setPlateNo(plate);
			user.setPlateColor(color);
			AppState.getInstance(getApplicationContext()).setUserInfo(user);
		}
	}

	public void setAppConfigInfo(AppConfigInfo appConfigInfo) {
		AppState.getInstance(getApplicationContext()).setAppConfigInfo(appConfigInfo);
	}

	public AppConfigInfo getAppConfigInfo() {
		return AppState.getInstance(getApplicationContext()).getAppConfigInfo();
	}

	public ServerInfo getServerInfo() {
		return AppState.getInstance(getApplicationContext()).getServerInfo();		
	}

	public void setServerInfo(ServerInfo info) {
		AppState.getInstance(getApplicationContext()).setServerInfo(info);
	}

	public boolean isNetworkConnected() {
		return networkConnected;
	}

	public void setNetworkConnected(boolean connected) {
		this.networkConnected = connected;
	}
}
