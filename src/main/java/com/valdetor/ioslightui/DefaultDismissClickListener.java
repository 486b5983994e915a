package com.valdetor.ioslightui;

import android.view.View;

/**
 * Dismisses the AlertDialogBuilder's dialog; updateButtons installs it on the default OK button.
 */
class DefaultDismissClickListener implements android.view.View.OnClickListener {

	public void onClick(View paramView) {
		dialog.dialog.dismiss();
	}

	DefaultDismissClickListener(AlertDialogBuilder dialog) {
		this.dialog = dialog;
	}
	
	final AlertDialogBuilder dialog;

}
