/*
 * Polls the upgrade service's shared download percentage on a main-thread Handler and mirrors it
 * into the download notification, re-posting itself every 300 ms while the value is 0 to 99. At
 * 100 it checks the saved apk's MD5 against the expected value, then either shows the failure text
 * or opens the Install activity with the file path. At -1 it shows the failure text. Every ending
 * branch clears the ongoing flag, re-posts under the same notification id and stops the service,
 * so polling ends there.
 */
package com.dalsabex.park.service;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.dalsabex.park.config.AppPaths;
import com.dalsabex.park.activity.Install;
import com.dalsabex.park.util.FileUtil;
import com.dalsabex.uparking.R;

import java.io.File;

class DownloadProgressTask implements Runnable {

	final UpgradeService service;

	final Handler handler;

	DownloadProgressTask(UpgradeService service, Handler handler) {
		this.service = service;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The value is written by the download task on a background thread, so each tick shows
		// whatever it last stored, e.g. 42 becomes "42%".
		if (100 > service.downloadProgress && service.downloadProgress >= 0) {
			service.remoteViews.setProgressBar(R.id.progressBar, 100, service.downloadProgress, false);
			service.remoteViews.setTextViewText(R.id.progress, service.downloadProgress + "%");
			service.notificationManager.notify(8888, service.notification);
			handler.postDelayed(service.progressTask, 300);
		} else if (100 == service.downloadProgress) {
			String apkPath = AppPaths.upgradeDir + "/" + service.version.appName;
			// A finished download still counts as failed when its digest differs from
			// version.appMd5, so such a file is never handed to the installer here.
			if (!service.version.appMd5.equals(FileUtil.computeMd5(new File(apkPath)))) {
				service.remoteViews.setTextViewText(R.id.progress, "下载失败");
				// Clearing flags drops FLAG_ONGOING_EVENT so the final notification can be
				// dismissed, and cancel followed by notify replaces the progress entry.
				service.notification.flags = 0;
				service.notificationManager.cancel(8888);
				service.notificationManager.notify(8888, service.notification);
				service.stopSelf();
				return;
			}
			service.remoteViews.setProgressBar(R.id.progressBar, 100, 100, false);
			service.remoteViews.setTextViewText(R.id.progress, "100%");
			service.notification.flags = 0;
			service.notificationManager.cancel(8888);
			service.notificationManager.notify(8888, service.notification);
			Toast.makeText(service, service.getResources().getString(R.string.download_finished), Toast.LENGTH_SHORT).show();

			Intent i = new Intent(service, Install.class);
			i.putExtra("apk_download_path", apkPath);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(i);
			service.stopSelf();
		} else if (-1 == service.downloadProgress) {
			service.remoteViews.setTextViewText(R.id.progress, "下载失败");
			service.notification.flags = 0;
			service.notificationManager.cancel(8888);
			service.notificationManager.notify(8888, service.notification);
			service.stopSelf();
		}
	}
}
