package com.valdetor.ioslightui;

import android.view.View;

/**
 * Wraps the listener given to AlertDialogBuilder.setNegativeButton: on click it calls that
 * listener, then dismisses the builder's dialog.
 */
class NegativeChainedClickListener implements android.view.View.OnClickListener {

	public void onClick(View paramView) {
		listener.onClick(paramView);
		dialog.dialog.dismiss();
	}

	NegativeChainedClickListener(AlertDialogBuilder dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	final AlertDialogBuilder dialog;
	private final View.OnClickListener listener;

}
