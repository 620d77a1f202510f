/*
 * Handles the response to the settings screen's version check. It parses the body into the
 * fragment's versionInfo and then either tells the user the app is current, starts the upgrade
 * flow, or shows the server's description. Both the success and failure paths first dismiss the
 * loading indicator.
 */
package com.dalsabex.park.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.activity.UpdatePromptActivity;
import com.dalsabex.park.http.entity.CheckVersion;
import com.dalsabex.park.util.AppUtil;
import com.dalsabex.park.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class CheckVersionResponseHandler extends AsyncHttpResponseHandler {

	final SettingsFragment fragment;

	CheckVersionResponseHandler(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		fragment.dismissLoading();
		try {
			fragment.versionInfo = CheckVersion.converInfo(new String(
					responseBody));
			if (TextUtils.equals("200", fragment.versionInfo.status)
					&& null != fragment.versionInfo.version) {
				// Status 200 alone does not start an upgrade. The remote versionCode is compared
				// as an integer with the installed one: remote 12 against local 12 counts as
				// current, and only 13 or higher upgrades.
				if (Integer.valueOf(fragment.versionInfo.version.versionCode) <= AppUtil
						.getVersionCode(fragment.getActivity())) {
					Toast.makeText(fragment.getActivity(), "已是最新版本",
							Toast.LENGTH_SHORT).show();
				} else {
					fragment.startUpgradeService();
					Intent intent = new Intent(fragment.getActivity(),
							UpdatePromptActivity.class);
					Bundle bundle = new Bundle();
					// The prompt gets the parsed version as the serializable extra new_version,
					// and its answer comes back to the fragment under request code 256.
					bundle.putSerializable("new_version",
							fragment.versionInfo.version);
					intent.putExtras(bundle);
					fragment.startActivityForResult(intent, 256);
				}
			} else if (TextUtils.equals("201", fragment.versionInfo.status)) {// 已经是最新版本
				Toast.makeText(fragment.getActivity(), "已是最新版本",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(fragment.getActivity(),
						fragment.versionInfo.description, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			// Parse errors and a non-numeric versionCode (NumberFormatException from
			// Integer.valueOf) end here and are reported as a failed check.
			SettingsFragment.logger.fatal(LogUtil.stackTraceToString(e));
			Toast.makeText(fragment.getActivity(), "版本检测失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable throwable) {
		fragment.dismissLoading();
		SettingsFragment.logger.debug("Http request fail, statusCode : " + statusCode
				+ ", throwable : " + throwable.toString());
		Toast.makeText(fragment.getActivity(), "版本检测失败", Toast.LENGTH_SHORT)
				.show();
	}
}
