/*
 * Turns a pick on the activity's ColorPicker into a light command. It copies the picked RGB into
 * the activity's red, green and blue fields and switches the open toggle on when the selection is
 * not plain off. It then sends the packed colour, mode and brightness through bluzManager. Nothing
 * happens while bluzManager is null.
 */
package com.valdetor.ioslightui;

import android.graphics.Color;

import com.actions.ibluz.manager.BluzManager;

class ColorCommandListener implements StateChangeCallback {
    final MainActivity activity;

    ColorCommandListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(StateChangeCallback color) {
        if (activity.bluzManager != null) {
            int tempColor = activity.colorPicker.getColor();
            activity.red = Color.red(tempColor);
            activity.green = Color.green(tempColor);
            activity.blue = Color.blue(tempColor);
            if (activity.mode != 0) {
                if (activity.openToggle != null) {
                    if (!activity.openToggle.isChecked()) {
                        activity.openToggle.setChecked(true);
                    }
                }
            }else if((activity.mode==0&&activity.red!=0)||(activity.blue!=0||activity.green!=0)){
                if (activity.openToggle != null) {
                    if (!activity.openToggle.isChecked()) {
                        activity.openToggle.setChecked(true);
                    }
                }
            }
            // No command is sent while brightness equals 81. Example: red 255, blue 0, green 128,
            // mode 2 and brightness 100 give colorValue 0xFF0080 and modeValue 0x264.
            if (activity.brightness != 81) {
                // red, blue, green packed into one value; mode and brightness into another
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
