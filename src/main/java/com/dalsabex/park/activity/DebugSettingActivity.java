/*
 * Edits the debug server settings kept in preferences: IP, port, an HTTP/HTTPS choice and a
 * debug-mode flag set to 1. BootActivity.initServerConfig reads these keys at startup, which is
 * why saving or leaving debug mode asks for a restart rather than changing the running app.
 * initViews pre-fills the form only when debug mode is already 1.
 */
package com.dalsabex.park.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.park.view.NewClearEditText;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

public class DebugSettingActivity extends Activity {

	GlobalApplication app;
	
	private NewClearEditText portInput, ipInput;
	CheckBox httpsCheckBox, httpCheckBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_setting);
		app = (GlobalApplication)getApplication();
		
		setupActionBar();
		getActionBar().setTitle("调试设置");
		
		initViews();
	}
	
	private void initViews(){
		httpCheckBox = (CheckBox)findViewById(R.id.http_checkbox);
		httpCheckBox.setOnCheckedChangeListener(new HttpCheckBoxListener(DebugSettingActivity.this));
		httpsCheckBox = (CheckBox)findViewById(R.id.https_checkbox);
		httpsCheckBox.setOnCheckedChangeListener(new HttpsCheckBoxListener(DebugSettingActivity.this));
		ipInput = (NewClearEditText)findViewById(R.id.input_ip);
		portInput = (NewClearEditText)findViewById(R.id.input_port);
		
		if(1 == PreferenceUtils.getInt(getApplicationContext(), 
				"PREF_DEBUG_MODE", 0)){
			boolean isHttps = PreferenceUtils.getBoolean(
					getApplicationContext(), "PREF_HTTPS_USED_IN_DEBUG", false);
			String ip = PreferenceUtils.getString(getApplicationContext(), 
					"PREF_IP_USED_IN_DEBUG", "");
			String port = PreferenceUtils.getString(getApplicationContext(), 
					"PREF_PORT_USED_IN_DEBUG", "");
			
			httpsCheckBox.setChecked(isHttps);
			// The HTTP box is set to the inverse of the stored HTTPS flag, so exactly one box
			// starts checked.
			httpCheckBox.setChecked(!isHttps);
			ipInput.setText(ip);
			portInput.setText(port);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getActionBar().setHomeButtonEnabled(true);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		// Item id 0 is the confirm action that onOptionsItemSelected handles.
		MenuItem finishItem = menu.add(0, 0, 0, 
				getResources().getString(R.string.confirm));
		finishItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		finishItem.setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
		case 0: {
			String ip = ipInput.getText().toString().trim();
			String port = portInput.getText().toString().trim();
			
			// Saving needs a non-blank IP, a non-blank port (both trimmed) and at least one
			// checked box; otherwise a toast is shown and nothing is stored.
			if(TextUtils.equals("", ip) || TextUtils.equals("", port) || 
					(!httpCheckBox.isChecked() && 
							!httpsCheckBox.isChecked())){
				Toast.makeText(this, "请填写完整调试配置信息", Toast.LENGTH_SHORT).show();
				break;
			}
			
			PreferenceUtils.putInt(getApplicationContext(), 
					"PREF_DEBUG_MODE", 1);
			
			// HTTPS is recorded from its own box alone, so if both boxes are checked HTTPS wins.
			PreferenceUtils.putBoolean(getApplicationContext(), 
					"PREF_HTTPS_USED_IN_DEBUG", 
					httpsCheckBox.isChecked());
			PreferenceUtils.putString(getApplicationContext(), 
					"PREF_IP_USED_IN_DEBUG", ip);
			PreferenceUtils.putString(getApplicationContext(), 
					"PREF_PORT_USED_IN_DEBUG", port);
			
			Toast.makeText(DebugSettingActivity.this, "调试配置参数配置成功，请重启应用！", Toast.LENGTH_LONG).show();
		}break;
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		
		// Always true, so every item, unknown ids included, counts as handled.
		return result;
	}
	
	@Override
	public void onBackPressed() {
        finish();
		super.onBackPressed();
	}

	public void closeDebugMode(View view){
		// IP and port are also cleared, so BootActivity would switch debug mode off even if the
		// flag were set to 1 again; the HTTPS flag is left unchanged.
		PreferenceUtils.putInt(getApplicationContext(), 
				"PREF_DEBUG_MODE", 0);
		PreferenceUtils.putString(getApplicationContext(), 
				"PREF_IP_USED_IN_DEBUG", "");
		PreferenceUtils.putString(getApplicationContext(), 
				"PREF_PORT_USED_IN_DEBUG", "");
		Toast.makeText(DebugSettingActivity.this, "已退出调试模式，请重启应用！", 
				Toast.LENGTH_LONG).show();
	}
}
