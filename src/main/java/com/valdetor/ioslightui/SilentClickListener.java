package com.valdetor.ioslightui;

import android.view.View;

/**
 * Empty click handler; the only state is the MainActivity reference from the constructor.
 */
class SilentClickListener implements android.view.View.OnClickListener {

	public void onClick(View arg0) {
	}

	SilentClickListener(MainActivity a) {
		super();
		this.activity = a;
	}

	final MainActivity activity;
}
