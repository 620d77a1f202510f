/*
 * Runs the settings screen, with an offline-map auto-update switch, the version label, a version
 * check, logout and a debug entry. onCreate reads the switch state from preferences. onCreateView
 * uses that state, a debug-mode preference and the app's login state to pick images, visibility
 * and the logout button's look. All clickable items share one SettingsClickListener. The remaining
 * methods start the upgrade service, send the logout and version-check requests, and show the
 * logout prompt, and each request's handler or callback receives the fragment.
 */
package com.dalsabex.park.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsabex.park.dialog.PromptDialog;
import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.http.entity.CheckVersion;
import com.dalsabex.park.service.UpgradeService;
import com.dalsabex.park.util.AppUtil;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import org.apache.log4j.Logger;

public class SettingsFragment extends HPBaseFragment {
	static final Logger logger = Logger.getLogger(SettingsFragment.class);
	
	/**
	 * Cached from the preference key in onCreate, defaulting to false when the key has never been
	 * stored.
	 */
	boolean offlineMapAutoUpdate;
	ImageView onOffSwitch;
	protected CheckVersion versionInfo;
	GlobalApplication app;
	
	View.OnClickListener clickListener = new SettingsClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (GlobalApplication) getActivity().getApplication();
		offlineMapAutoUpdate = PreferenceUtils.getBoolean(getActivity()
				.getApplicationContext(),
				"PREF_UPDATE_OFFLINE_MAP_AUTO_UNDER_WIFI", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fragment_settings, container, false);

		// 离线地图自动更新开关
		onOffSwitch = (ImageView) view.findViewById(R.id.onoff_switch);
		// Picks the switch image from the cached flag: true shows switch_on, false shows
		// switch_off.
		int imageId = this.offlineMapAutoUpdate ? R.drawable.switch_on
				: R.drawable.switch_off;
		onOffSwitch.setImageResource(imageId);
		onOffSwitch.setOnClickListener(clickListener);

		// 显示版本号
		TextView version = (TextView) view.findViewById(R.id.version);
		// Prefixes the version name, so a name of 2.1 displays as "v2.1".
		version.setText("v" + AppUtil.getVersionName(getActivity()));

		// 检查新版本功能项
		RelativeLayout checkVersionRL = (RelativeLayout) view
				.findViewById(R.id.check_version);
		checkVersionRL.setOnClickListener(this.clickListener);

		// 退出登录
		Button logout = (Button) view.findViewById(R.id.logout_btn);
		logout.setOnClickListener(this.clickListener);
		
		// When logged out, the button is disabled and greyed, so a logout request is not sent from
		// this screen.
		if (app.isLoggedIn()){
			logout.setEnabled(true);
			logout.setBackgroundResource(R.drawable.red_square_button);
			logout.setTextColor(Color.WHITE);
		}else{
			logout.setEnabled(false);
			logout.setBackgroundResource(R.drawable.white_square_button);
			logout.setTextColor(getResources().getColor(
					R.color.text_light_gray));
		}

		// 调试模式设置，默认为不显示
		RelativeLayout debugLayout = (RelativeLayout) view
				.findViewById(R.id.debug_setting_btn);

		// Defaults to 0, so the debug entry stays hidden unless the stored value is exactly 1.
		int debugMode = PreferenceUtils.getInt(getActivity()
				.getApplicationContext(), "PREF_DEBUG_MODE", 0);
		if (1 == debugMode) {
			// 显示调试模式开关项
			debugLayout.setVisibility(View.VISIBLE);
		} else {
			debugLayout.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onResume() {
		getActivity().getActionBar().setTitle(R.string.setting);

		super.onResume();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * 启动更新版本的服务
	 */
	final void startUpgradeService() {
		Intent intent = new Intent(getActivity(), UpgradeService.class);
		// Starts UpgradeService through an explicit intent built from the activity.
		getActivity().startService(intent);
	}

	/**
	 * 注销账号，发起网络请求
	 */
	final void logout() {
		// Sends the current token with the logout request; SettingsEmptyResponseHandler receives
		// the fragment.
		HPHttpClientUsage.logout(app.getServerInfo(), app.getToken(),
				new SettingsEmptyResponseHandler(this));
	}

	/**
	 * 检查版本更新，发起网络请求
	 */
	final void checkVersion() {
		// Shows a non-cancelable loading dialog before the request, and the current version name
		// is sent so the server can compare it.
		this.showLoading(0, "", false);
		HPHttpClientUsage.checkVersion(app.getServerInfo(), AppUtil
				.getVersionName(getActivity().getApplicationContext()),
				new CheckVersionResponseHandler(this));
	}

	/**
	 * 展示登出对话框
	 */
	protected void showLogoutDialog() {
		// The prompt passes the user's choice to SettingsLogoutCallback, which holds the fragment.
		new PromptDialog(getActivity(), R.style.BlankDialog, getResources()
				.getString(R.string.has_determined_to_logout),
				0, null, true, true,
				new SettingsLogoutCallback(this)).show();
	
	}

}
