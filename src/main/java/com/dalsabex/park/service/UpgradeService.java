/*
 * Downloads and installs an app upgrade the user has chosen. After start it waits for a
 * permission-protected broadcast carrying the user's choice and version info. Choice 0 either
 * installs a cached apk whose MD5 matches or starts a fresh download, and choice 1 stops the
 * service. A download shows an ongoing notification, runs an AsyncTask that streams the apk into
 * the upgrade directory and writes its percentage into downloadProgress, and a
 * DownloadProgressTask polls that field to update the notification and finish or fail. The
 * package-private fields are the state shared with that polling task.
 */
package com.dalsabex.park.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dalsabex.park.activity.Install;
import com.dalsabex.park.config.AppPaths;
import com.dalsabex.park.http.entity.CheckVersion;
import com.dalsabex.park.util.FileUtil;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class UpgradeService extends Service {

	private static final Logger logger = Logger.getLogger(UpgradeService.class);

	/** 用户选择更新时传入的版本信息，包含apk的文件名称，md5值，下载地址等*/
	CheckVersion.Version version;

	/** 下载进度百分比，-1表示下载失败*/
	int downloadProgress;

	NotificationManager notificationManager;

	Notification notification;

	/**
	 * Kept so DownloadProgressTask can re-post itself through service.progressTask.
	 */
	Runnable progressTask;

	RemoteViews remoteViews;
	
	private GlobalApplication app;
	
	private UserChoiceReceiver userChoiceReceiver = new UserChoiceReceiver();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		app = (GlobalApplication) getApplication();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalsabex.park.update.user.choice");
		// Only senders holding the named permission can deliver a choice, and onDestroy
		// unregisters the receiver.
		registerReceiver(userChoiceReceiver, intentFilter, "com.dalsabex.uparking.permission.UPDATE_CHOICE", null);
		
		// Runs in onCreate, before any choice broadcast, so the upgrade directory is set up before
		// the cache check or a download uses it.
		ensureDownloadDir();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(userChoiceReceiver);
		super.onDestroy();
	}

	/**
	 * 准备apk下载目录
	 */
	private void ensureDownloadDir() {
		File downloadPath = new File(AppPaths.upgradeDir);
		if (downloadPath.exists()) {
			String[] files = downloadPath.list();
			if (files.length > 0)
				downloadPath.delete();
		}
		downloadPath.mkdir();
	}

	/**
	 * 起始下载apk文件
	 */
	private void startDownload() {
		showDownloadNotification(version.appName);

		StringBuilder urlSb = new StringBuilder();

		if (null != app.getAppConfigInfo() && !TextUtils.isEmpty(app.getAppConfigInfo().getHttpUrl())) {
			urlSb.append(app.getAppConfigInfo().getHttpUrl());
		} else {
			logger.error("缺少必要参数：download url，更新下载终止");
			Toast.makeText(this, "更新下载地址缺失", Toast.LENGTH_SHORT).show();
			return;
		}

		// The URL is the configured base, a slash, then version.appUrl, e.g. base "B" and appUrl
		// "x.apk" give "B/x.apk".
		urlSb.append("/").append(version.appUrl);
		
		/*
		 * 清空下载临时文件夹
		 */
		FileUtil.clearDirectory(new File(AppPaths.upgradeDir));
		
		logger.debug("download url : " + urlSb.toString());
		
		downloadApk(urlSb.toString(), version.appName);
	}

	/**
	 * 显示通知信息，提示用户正在更新
	 *
	 * @param filename
	 *            通知中显示的文件名称
	 */
	private void showDownloadNotification(String filename) {
		// DownloadProgressTask reads these fields, so they must be assigned before the poll is
		// posted below.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();

		String tickerText = getResources().getString(R.string.start_to_download);
		long when = System.currentTimeMillis();
		notification.icon = R.drawable.logo_small;
		notification.tickerText = tickerText;
		notification.when = when;
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		remoteViews = new RemoteViews("com.dalsabex.uparking", R.layout.app_download_progress_notification);
		remoteViews.setTextViewText(R.id.filename, filename);

		notification.contentView = remoteViews;

		/**
		 * 延时300毫秒后开始刷新下载进度
		 */
		Handler handler = new Handler();
		// The Handler binds to the calling thread's looper; startDownload runs from the receiver's
		// onReceive on the main thread, so polling happens there.
		progressTask = new DownloadProgressTask(this, handler);
		handler.postDelayed(progressTask, 300);

	}

	/**
	 * 下载apk文件并且通知用户下载进度
	 *
	 * @param apkUrl
	 *            apk下载地址
	 * @param fileName
	 *            保存的apk文件名称
	 */
	private void downloadApk(String apkUrl, String fileName) {
		ApkDownloadTask apkDownloadTask = new ApkDownloadTask(fileName);
		try {
			// A malformed URL is only logged, and no task runs.
			apkDownloadTask.execute(new URL(apkUrl));
		} catch (MalformedURLException e) {
			logger.fatal(LogUtil.stackTraceToString(e));
		}
	}

	class ApkDownloadTask extends AsyncTask<URL, Integer, Object> {

		String fileName;

		public ApkDownloadTask(String fileName) {
			this.fileName = fileName;
		}

		@Override
		protected Object doInBackground(URL... params) {
			return downloadFile(params);
		}

		protected Object downloadFile(URL... params) {
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				HttpURLConnection conn;
				long downloadSize = 0;
				long contentSize = 0;
				conn = (HttpURLConnection) params[0].openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.connect();

				// Any status other than 200 sets -1 so the poller shows failure, and no file is
				// created.
				if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
					logger.error("connection failed!");
					downloadProgress = -1;
					return null;
				}
				File file = new File(AppPaths.upgradeDir, fileName);
				/*
				 * 创建父文件夹，并且创建文件
				 */
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}

				contentSize = conn.getContentLength();
				/*
				 * 通过IO从网络上下载
				 */
				is = conn.getInputStream();
				// 写入文件
				fos = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int len = -1;
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
					downloadSize += len;
					// 下载进度百分比（长度未知时在下载完成后记为100）
					if (contentSize > 0) {
						// Multiplying before dividing keeps the long math exact: 2048 of 8192
						// bytes gives 2048*100/8192 = 25.
						downloadProgress = (int) (downloadSize * 100 / contentSize);
					}
				}
				// This is reached only when the stream ends without an exception; the streams are
				// closed afterwards in finally.
				downloadProgress = 100;

				return null;
			} catch (Exception e) {
				// Any exception, including a timeout from the 5000 ms limits, marks the download
				// failed.
				downloadProgress = -1;
				logger.fatal(LogUtil.stackTraceToString(e));
			} finally {
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {
						logger.fatal(LogUtil.stackTraceToString(e));
					}
				}
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						logger.fatal(LogUtil.stackTraceToString(e));
					}
				}
			}
			return null;
		}
	}

	private class UserChoiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to -1, which matches neither branch, so nothing happens
			// except that version is overwritten.
			int choice = intent.getIntExtra("user_choice", -1);
			version = (CheckVersion.Version) intent.getSerializableExtra("version");
			/*
			 * 确定更新
			 */
			if(0 == choice){
				String apkPath = AppPaths.upgradeDir + "/" + version.appName;
				File file = new File(apkPath);
				/*
				 * 如果这个文件存在，那么不用再次下载了
				 */
				if(file.exists()) {
					/*
					 * apk缓存存在，并且md5值等于最新版本
					 * 直接进行安装
					 */
					if(version.appMd5.equals(FileUtil.computeMd5(file))){
						Intent i = new Intent(UpgradeService.this, Install.class);
						i.putExtra("apk_download_path", apkPath);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						UpgradeService.this.stopSelf();
					} else {
						/*
						 * apk缓存存在，md5值不同，重新下载
						 */
						logger.info("download apk file md5 not equals remote version md5");
						startDownload();
					}
				} else {
					/*
					 * apk缓存不存在
					 */
					startDownload();
				}
			/*
			 * 取消更新
			 */
			} else if(1 == choice) {
				UpgradeService.this.stopSelf();
			}
		}
	}
}
