/*
 * Click listener whose onClick does nothing; it keeps only the MainActivity it is given.
 */
package com.valdetor.ioslightui;

import android.view.View;

class BlankClickListener implements android.view.View.OnClickListener {

	public void onClick(View arg0) {
	}

	BlankClickListener(MainActivity a) {
		super();
		this.activity = a;
	}

	final MainActivity activity;

}
