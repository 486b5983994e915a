package com.valdetor.ioslightui;

import android.view.View;

/**
 * Click listener for the no-link dialog's button; onClick does nothing, and it only keeps the
 * LightSwitchListener.
 */
class NoLinkDialogOkListener implements android.view.View.OnClickListener {
	final LightSwitchListener switchListener;

	public void onClick(View v) {
		
	}

	NoLinkDialogOkListener(LightSwitchListener switchListener) {
		super();
		this.switchListener = switchListener;
	}
}
