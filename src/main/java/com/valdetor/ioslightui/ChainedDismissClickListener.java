/*
 * For a CustomAlertDialog, runs the wrapped listener first, then dismisses the dialog held in its
 * dialog field.
 */
package com.valdetor.ioslightui;

import android.view.View;

class ChainedDismissClickListener implements View.OnClickListener {

	public void onClick(View v) {
		listener.onClick(v);
		dialog.dialog.dismiss();
	}

	ChainedDismissClickListener(CustomAlertDialog dialog,
			View.OnClickListener listener) {
		super();
		this.dialog = dialog;
		this.listener = listener;
	}

	final CustomAlertDialog dialog;
	private final View.OnClickListener listener;
}
