package com.valdetor.ioslightui;

import android.view.animation.Animation;

/**
 * Animation listener that calls StartActivity.openMainActivity when the animation ends; the start
 * and repeat callbacks do nothing.
 */
class SplashAnimationListener implements Animation.AnimationListener {

	public void onAnimationEnd(Animation animation) {
		activity.openMainActivity();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	SplashAnimationListener(StartActivity a) {
		super();
		this.activity = a;
	}

	final StartActivity activity;

}
