/*
 * Leaves the guide screen for the main screen by starting MainActivity first and then finishing
 * the guide activity.
 */
package com.dalsabex.park.activity;

import android.content.Intent;
import android.view.View;

class GuideEnterClickListener implements View.OnClickListener{

	final GuideActivity guideActivity;
	
	GuideEnterClickListener(GuideActivity guideActivity) {
		this.guideActivity = guideActivity;
	}
	
	@Override
	public void onClick(View view) {
		guideActivity.startActivity(new Intent(guideActivity, MainActivity.class));
		guideActivity.finish();
	}
}
