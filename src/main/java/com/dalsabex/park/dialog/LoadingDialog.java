/*
 * Shows a modal loading dialog whose layout and text are chosen by the static showLoading factory,
 * and whose spinner animation starts when the window gains focus. showLoading writes the shared
 * static message and layoutId before calling show(), and onCreate and onWindowFocusChanged read
 * them back. These statics therefore hold the values of the most recent showLoading call for every
 * instance.
 */
package com.dalsabex.park.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsabex.uparking.R;

public class LoadingDialog extends Dialog {
	private TextView titleView;
	private static String message;
	private Context context;
	private static int layoutId;
	public LoadingDialog(Context context) {
		this(context, R.style.LoadingDialog);
		this.context = context;
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingDialog showLoading(Context context,
			CharSequence message, boolean cancelable,Integer whichStyle) {
		LoadingDialog dialog = new LoadingDialog(context);
		LoadingDialog.message = message.toString();
		layoutId = getLayoutId(whichStyle);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
	/**
	 * Maps a style index to its layout; unknown indexes use progress_anim_dialog_2.
	 */
	private static int getLayoutId(int whichStyle) {
		int layoutId = R.layout.progress_anim_dialog_2;
		switch (whichStyle) {
		case 1:
			layoutId = R.layout.progress_anim_dialog_3;
			break;
		case 2:
			layoutId = R.layout.progress_anim_dialog;
			break;
		}
		return layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(layoutId);
		titleView = (TextView) findViewById(R.id.loading_title);
		titleView.setText(message);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ImageView imageView = (ImageView) findViewById(R.id.anim_carrier);

		// progress_anim_dialog animates a frame-by-frame drawable set as the ImageView background,
		// while the other two layouts run the tween animation R.anim.animation on the view. This
		// runs on every focus change, so the animation restarts each time focus returns.
		if (R.layout.progress_anim_dialog == layoutId) {
			imageView.setBackgroundResource(R.drawable.loading_anim);
			AnimationDrawable anim = (AnimationDrawable) imageView
					.getBackground();
			anim.start();
		} else if (R.layout.progress_anim_dialog_2 == layoutId || R.layout.progress_anim_dialog_3 == layoutId) {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.animation);
			imageView.startAnimation(animation);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// titleView is assigned only in onCreate, so this works only after the dialog has been
		// shown.
		titleView.setText(title);
	}
}
