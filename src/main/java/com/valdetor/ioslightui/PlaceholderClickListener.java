/*
 * Click listener with an empty onClick; it only stores the MainActivity given to its constructor.
 */
package com.valdetor.ioslightui;

import android.view.View;

/**
 * 
 *   占位
 * 
 */
class PlaceholderClickListener implements android.view.View.OnClickListener {

	public void onClick(View arg0) {
	}

	PlaceholderClickListener(MainActivity a) {
		super();
		this.activity = a;
	}

	final MainActivity activity;
}
