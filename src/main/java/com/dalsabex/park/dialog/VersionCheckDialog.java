/*
 * Presents an available app update with its version name and update notes, and reports the choice
 * to the hosting context through VersionCheckCallback: result 0 for update now, 1 for later or
 * Back. When version.isForce is nonzero, a layout without the later button is used. Clicks do not
 * dismiss the dialog, so the callback receives the dialog in order to close it.
 */
package com.dalsabex.park.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsabex.park.http.entity.CheckVersion;
import com.dalsabex.uparking.R;

public class VersionCheckDialog extends Dialog implements View.OnClickListener {
	public interface VersionCheckCallback {
		void onResult(VersionCheckDialog dialog, int result, CheckVersion.Version version);
	}
	
	VersionCheckCallback callback;
	CheckVersion.Version version;
	Context context;
	
	public VersionCheckDialog(Context context, int theme, CheckVersion.Version version) {
		super(context, theme);
		this.context = context;
		// The context must implement VersionCheckCallback, or this cast throws ClassCastException.
		callback = (VersionCheckCallback)context;
		this.version = version;
		setCanceledOnTouchOutside(false);
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button updateBtn;
        Button updateLaterBtn;
        if (version.isForce == 0) {
        	setContentView(R.layout.version_check_dialog_view);
        }
        else {
        	setContentView(R.layout.version_check_dialog_view_2);
        }

		TextView title = (TextView) findViewById(R.id.update_tip);
		TextView content = (TextView) findViewById(R.id.content);
		
		String tip = context.getResources().getString(R.string.update_tip);
		// update_tip is used as a format string, with versionName as its argument.
		title.setText(String.format(tip, version.versionName));
		content.setText(version.updateInfo);

		updateBtn = (Button) findViewById(R.id.update_now_btn);
		updateBtn.setOnClickListener(this);
		if (0 == version.isForce) {
			updateLaterBtn = (Button) findViewById(R.id.update_later_btn);
			updateLaterBtn.setOnClickListener(this);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back reports 1 even when the update is forced.
		callback.onResult(this, 1, version);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_now_btn: {
			callback.onResult(this, 0, version);
			break;
		}
		case R.id.update_later_btn: {
			callback.onResult(this, 1, version);
			break;
		}
		}
	}
}
