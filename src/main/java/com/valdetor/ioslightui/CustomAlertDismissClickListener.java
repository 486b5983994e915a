package com.valdetor.ioslightui;

import android.view.View;

/**
 * Click listener that only dismisses the Dialog held in the given CustomAlertDialog.
 */
class CustomAlertDismissClickListener implements android.view.View.OnClickListener {

	public void onClick(View v) {
		dialog.dialog.dismiss();
	}

	CustomAlertDismissClickListener(
			CustomAlertDialog dialog) {
		super();
		this.dialog = dialog;
	}

	final CustomAlertDialog dialog;
}
