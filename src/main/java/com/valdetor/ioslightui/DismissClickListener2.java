package com.valdetor.ioslightui;

import android.view.View;

/**
 * Only dismisses the dialog.
 */
class DismissClickListener2 implements android.view.View.OnClickListener {

	public void onClick(View v) {
		dialog.dialog.dismiss();
	}

	DismissClickListener2(
			CustomAlertDialog dialog) {
		super();
		this.dialog = dialog;
	}

	final CustomAlertDialog dialog;
}
