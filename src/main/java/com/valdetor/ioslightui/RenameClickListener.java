/*
 * Sends the name typed into an AlertDialogBuilder to the device. It builds a 57-byte buffer whose
 * first byte is 3 and copies the input's bytes after it, padding names shorter than 7 bytes with
 * spaces. It sends the buffer with key (4, 128) and shows a success tip; input longer than 56
 * bytes shows an error tip instead.
 */
package com.valdetor.ioslightui;

import android.view.View;

import com.actions.ibluz.manager.BluzManager;

class RenameClickListener implements android.view.View.OnClickListener {

	public void onClick(View arg0) {
		String input = dialog.getInputText();
		// first byte is the command type, the name follows
		byte rn[] = new byte[57];
		rn[0] = 3;
		byte bytes[] = input.getBytes();
		// 56 is the room left after the type byte, and unused trailing bytes stay zero. getBytes
		// uses the platform default charset, so the limits count encoded bytes, not characters.
		if (bytes.length <= 56) {
			int t = 7;
			if (bytes.length >= t) {
				for (int i = 0; i < bytes.length; i++)
					rn[i + 1] = bytes[i];
			} else {
				// pad short names with spaces up to 7 bytes
				for (int i = 0; i < t - bytes.length; i++) {
					input += " ";
				}
				// Re-encoded after padding: "abc" (3 bytes) gets 4 spaces and becomes 7 bytes.
				bytes = input.getBytes();
				for (int i = 0; i < bytes.length; i++)
					rn[i + 1] = bytes[i];
			}
			activity.bluzManager.sendCustomCommand(BluzManager.buildKey(
					4, 128), 0, 0, rn);
			new TipDialog(activity, activity.getString(R.string.rename_success),
					2).show();
		} else {
			new TipDialog(activity, activity.getString(R.string.name_blue_error),
					1).show();
		}
	}

	RenameClickListener(MainActivity a, AlertDialogBuilder dialog) {
		super();
		this.activity = a;
		this.dialog = dialog;
	}

	final MainActivity activity;
	private final AlertDialogBuilder dialog;

}
