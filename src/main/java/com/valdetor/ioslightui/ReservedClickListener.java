package com.valdetor.ioslightui;

import android.view.View;

/**
 * Click listener that ignores clicks and only keeps the MainActivity given to it.
 */
class ReservedClickListener implements android.view.View.OnClickListener {
	public void onClick(View arg0) {
	}

	ReservedClickListener(MainActivity a) {
		super();
		this.activity = a;
	}

	final MainActivity activity;

}
