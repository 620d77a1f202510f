/*
 * Starts the system package installer for the APK whose path arrives in the apk_download_path
 * extra, then finishes at once.
 */
package com.dalsabex.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Hands the downloaded APK at apk_download_path to the system installer and closes.
 */
public class Install extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A missing extra gives a null path, and new File(null) throws NullPointerException.
		intent.setDataAndType(Uri.fromFile(new File(getIntent().getStringExtra("apk_download_path"))),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
