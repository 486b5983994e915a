package com.valdetor.ioslightui;

import android.view.View;

import com.devspark.appmsg.AppMsg;

/**
 * Cancels the given AppMsg on click; TipDialog attaches it to the sticky message's remove button.
 */
class StickyCloseClickListener implements android.view.View.OnClickListener {

	public void onClick(View paramView) {
		dialog.cancel();
	}

	StickyCloseClickListener(AppMsg dialog) {
		this.dialog = dialog;
	}
	
	private final AppMsg dialog;
}
