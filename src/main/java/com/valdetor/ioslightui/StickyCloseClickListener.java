package com.valdetor.ioslightui;

import android.view.View;

/**
 * Closes a sticky tip through its remove button.
 */
class StickyCloseClickListener implements android.view.View.OnClickListener {

	public void onClick(View paramView) {
		dialog.c();
	}

	StickyCloseClickListener(com.a.a.a dialog) {
		this.dialog = dialog;
	}
	
	private final com.a.a.a dialog;
}
