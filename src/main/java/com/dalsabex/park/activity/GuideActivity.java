/*
 * Screen that shows the guide layout and wires its enter button to GuideEnterClickListener; it
 * holds no other state and handles no other lifecycle events.
 */
package com.dalsabex.park.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalsabex.uparking.R;

/**
 * First-run guide of a new app version; its enter button opens MainActivity.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.guide_enter_btn).setOnClickListener(new GuideEnterClickListener(this));
	}
}
