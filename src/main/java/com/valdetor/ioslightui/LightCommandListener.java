/*
 * Handles an index callback by making the index the activity's mode and clearing the colour to
 * black, both on the picker and in the activity fields. It switches the open toggle on for a
 * nonzero mode and sends the same packed command as ColorCommandListener. Nothing happens while
 * bluzManager is null.
 */
package com.valdetor.ioslightui;

import android.graphics.Color;

import com.actions.ibluz.manager.BluzManager;

class LightCommandListener implements IndexCallback {
    final MainActivity activity;

    LightCommandListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(int index) {
        if (activity.bluzManager != null) {
            activity.mode = index;
            activity.red = 0;
            activity.green = 0;
            activity.blue = 0;
            activity.colorPicker.setColor(Color.rgb(activity.red, activity.green, activity.blue));
            if (activity.mode != 0) {
                if (activity.openToggle != null) {
                    if (!activity.openToggle.isChecked()) {
                        activity.openToggle.setChecked(true);
                    }
                }
            }
            
            // The colour always packs to 0 here. Example: index 3 with brightness 100 gives
            // modeValue (3 << 8) | 100 = 868.
            if (activity.brightness != 81) {
                int colorValue = (activity.red << 16) + (activity.blue << 8)
						+ activity.green;
				int modeValue = (activity.mode << 8) | activity.brightness;
				int key = BluzManager.buildKey(4, 0x83);
                activity.bluzManager.sendCustomCommand(key, colorValue, modeValue,
                        new byte[0]);
            }
        }

    }
}
