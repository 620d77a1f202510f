/*
 * Displays a prompt message with an OK button and, optionally, a Cancel button. It reports the
 * user's choice through PromptCallback together with the caller's resultCode and data object, so
 * one callback can tell several prompts apart. Touching outside never closes it, and cancelable
 * controls whether Back closes it.
 */
package com.dalsabex.park.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsabex.uparking.R;

public class PromptDialog extends Dialog implements View.OnClickListener {
	private String message;
	private PromptCallback callback;
	private int resultCode;
	private Object data;
	private boolean showCancel;
	private boolean cancelable;

	public PromptDialog(Context context, int theme, String message, int code,
			Object data, boolean cancelable, boolean showCancel,
			PromptCallback callback) {
		super(context, theme);
		this.callback = callback;
		this.message = message;
		this.resultCode = code;
		this.data = data;
		this.showCancel = showCancel;
		this.cancelable = cancelable;
		setCanceledOnTouchOutside(false);
		setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button cancelBtn;
		Button okBtn;
		if (showCancel) {
			setContentView(R.layout.prompt_dialog_view);
		} else {
			setContentView(R.layout.prompt_dialog_view_without_cancel_btn);
		}
		TextView title = (TextView) findViewById(R.id.prompt_title);
		TextView contentText = (TextView) findViewById(R.id.prompt_content);
		title.setText(R.string.prompt);
		contentText.setText(message);

		// The layout without a cancel button has no cancel_btn, so the cancel listener is wired
		// only when showCancel is set.
		if (showCancel) {
			cancelBtn = (Button) findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(this);
		}

		okBtn = (Button) findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(this);
	}

	public interface PromptCallback {
		void onResult(boolean isCancel, int resultCode, Object obj);
	}

	@Override
	public void onBackPressed() {
		// Back is reported as a cancel only when the dialog is cancelable, matching whether
		// super.onBackPressed actually cancels it.
		if (cancelable) {
			callback.onResult(true, resultCode, data);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			callback.onResult(true, resultCode, data);
			break;
		case R.id.ok_btn:
			callback.onResult(false, resultCode, data);
			break;
		}
		// Every click dismisses the dialog after the callback has run, with isCancel true for
		// Cancel and false for OK.
		dismiss();
	}
}
