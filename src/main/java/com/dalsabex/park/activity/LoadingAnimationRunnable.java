/*
 * Runnable that shows or hides the rotating loading image on MainActivity. The image view is
 * looked up on first use and cached in the activity's centerImage field, where later runs reuse
 * it.
 */
package com.dalsabex.park.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dalsabex.uparking.R;

class LoadingAnimationRunnable implements Runnable{

	final boolean visible;
	final MainActivity mainActivity;
	
	LoadingAnimationRunnable(MainActivity mainActivity, boolean visible) {
		this.mainActivity = mainActivity;
		this.visible = visible;
	}
	
	@Override
	public void run() {
		if (null == mainActivity.centerImage) {
			mainActivity.centerImage = (ImageView) mainActivity.findViewById(R.id.anim_carrier);
		}
		if (visible) {
			// Starting is skipped while an animation is already attached, so repeated show
			// requests do not restart the rotation.
			if (null == mainActivity.centerImage.getAnimation()) {
				mainActivity.centerImage.setVisibility(View.VISIBLE);
				Animation rotate = AnimationUtils
						.loadAnimation(mainActivity,
								R.anim.animation);
				mainActivity.centerImage.startAnimation(rotate);
			}
		} else {
			// Clearing the animation is what allows a later show request to pass the null check
			// above and start it again.
			mainActivity.centerImage.clearAnimation();
			mainActivity.centerImage.setVisibility(View.GONE);
		}
	}

}
