/*
 * Handles the light on/off switch. Without a bluz manager it shows a CustomAlertDialog with the
 * no_link_error message. Otherwise, switching on sets brightness to 80, packs colour, mode and
 * brightness into two ints and sends them with key (4, 131). Switching off sends 0 and 80 with the
 * same key. Both branches swap the switch image first.
 */
package com.valdetor.ioslightui;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.actions.ibluz.manager.BluzManager;

class LightSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final MainActivity activity;

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		if (activity.bluzManager == null) {
			CustomAlertDialog m = new CustomAlertDialog(activity);
			CustomAlertDialog alert = m.create();
			alert.setTitle(activity.getString(R.string.hint_text));
			alert.setMessage(activity.getString(R.string.no_link_error));
			alert.setNegativeButton(activity.getString(R.string.ok_text),
					new NoLinkDialogOkListener(this));
			alert.show();
		} else {
			if (isChecked) {
				activity.openImage
						.setImageResource(R.drawable.light_on_image);
				activity.brightness = 80;
				// When nothing is chosen (all colours and mode 0), the mode is forced to 255
				// before packing.
				if (activity.red == 0 && activity.green == 0 && activity.blue == 0 && activity.mode == 0)
					activity.mode = 255;
				// colour packed as red, blue, green; mode and brightness in a second word
				int colorValue = (activity.red << 16) + (activity.blue << 8) + activity.green;
				// Mode 255 and brightness 80 give (255 << 8) | 80 = 65360; for colour, red 1, blue
				// 2, green 3 gives 65536 + 512 + 3 = 66051. Each part must stay within 0 to 255,
				// because addition would carry into the next byte.
				int modeValue = (activity.mode << 8) | activity.brightness;
				int key = BluzManager.buildKey(4, 131);
				// A key of -1 means the key could not be built, so a toast is shown and nothing is
				// sent.
				if (key == -1)
					Toast.makeText(activity, activity.getString(R.string.key_error),
							Toast.LENGTH_SHORT).show();
				else {
					activity.bluzManager.sendCustomCommand(key, colorValue, modeValue, new byte[] {});
					// Auto mode is turned off only after a command was actually sent.
					activity.setAutoMode(false);
				}
			} else {
				activity.openImage
						.setImageResource(R.drawable.light_off_image);
				int key = BluzManager.buildKey(4, 131);
				if (key == -1)
					Toast.makeText(activity, activity.getString(R.string.key_error),
							Toast.LENGTH_SHORT).show();
				else {
					// The second word 80 is mode 0 and brightness 80 under the same packing, with
					// colour 0.
					activity.bluzManager.sendCustomCommand(key, 0, 80,
							new byte[] {});
				}
			}
		}
	}

	LightSwitchListener(MainActivity a) {
		super();
		this.activity = a;
	}
}
