/*
 * Keeps the user, app config, server info and token in one process-wide instance that is mirrored
 * to a serialized file in the cache directory. getInstance loads that file on its first call. Each
 * setter and clear write the whole object back, so the file follows every change. getInstance must
 * run before any setter, since it sets the path they save to.
 */
package com.dalsabex.uparking;

import android.content.Context;

import com.dalsabex.park.http.entity.AppConfigInfo;
import com.dalsabex.park.http.entity.ServerInfo;
import com.dalsabex.park.http.entity.UserInfo;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.park.util.ObjectFileUtil;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Stores state of the application on structure representation and file system.
 */
public class AppState implements Serializable, Cloneable
{
	private static final Logger log = Logger.getLogger(AppState.class);
	
	private UserInfo userInfo;
	private AppConfigInfo appConfigInfo;
	private ServerInfo serverInfo;
	private String token;

	private static AppState instance;

	/**
	 * This field is static, so it is not serialized with the state and is set afresh by
	 * getInstance.
	 */
	private static String cacheFile;

	private AppState()
	{
	}

	public static AppState getInstance(Context context) {
		Object loaded = null;
		if (instance == null) {
			cacheFile = context.getCacheDir().getAbsolutePath() + "/global";

			try {
				loaded = ObjectFileUtil.loadObject(cacheFile);
			} catch(Exception ex) {
				log.fatal(LogUtil.stackTraceToString(ex));
			} finally {
				// Fall back to a fresh state when nothing could be loaded
				if (loaded == null) {
					loaded = new AppState();
					// The fresh state is saved at once, before any setter runs.
					ObjectFileUtil.saveObject(cacheFile, loaded);
				}
			}
			// The loaded object is cast to AppState, so a file holding another type fails here.
			instance = (AppState) loaded;
		}

		return instance;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo user) {
		this.userInfo = user;
		ObjectFileUtil.saveObject(cacheFile, this);
	}

	public AppConfigInfo getAppConfigInfo() {
		return appConfigInfo;
	}

	public void setAppConfigInfo(AppConfigInfo appConfigInfo) {
		this.appConfigInfo = appConfigInfo;
		ObjectFileUtil.saveObject(cacheFile, this);
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(ServerInfo serverInfo) {
		this.serverInfo = serverInfo;
		ObjectFileUtil.saveObject(cacheFile, this);
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		ObjectFileUtil.saveObject(cacheFile, this);
	}

	public void clear() {
		userInfo = null;
		appConfigInfo = null;
		token = null;
		serverInfo = null;
		ObjectFileUtil.saveObject(cacheFile, this);
	}
}
