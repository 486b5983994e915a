/*
 * On click shows a TipDialog with cancel_rename_text as type 1, which TipDialog maps to the
 * confirm style.
 */
package com.valdetor.ioslightui;

import android.view.View;

class CancelRenameClickListener implements android.view.View.OnClickListener {

	public void onClick(View arg0) {
		new TipDialog(activity,
				activity.getString(R.string.cancel_rename_text), 1).show();
	}

	CancelRenameClickListener(MainActivity a) {
		super();
		this.activity = a;
	}

	final MainActivity activity;

}
