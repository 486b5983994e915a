/*
 * Unpacks a custom-command reply into the activity's colour, mode and brightness fields, then
 * updates the power toggle, the colour picker or the mode buttons. arg1 packs red, blue and green
 * bytes from high to low, and arg2 packs mode then brightness.
 */
package com.valdetor.ioslightui;

import android.graphics.Color;

import com.actions.ibluz.manager.BluzManagerData.OnCustomCommandListener;

class LightStateListener implements OnCustomCommandListener {
	final ManagerReadyListener holder;
	LightStateListener(ManagerReadyListener outerClass) {
		this.holder = outerClass;
	}

	@Override
	public void onReady(int key, int arg1, int arg2, byte[] customData) {
		// For example, arg1 0x00FF8000 gives red 255, blue 128 and green 0.
		holder.activity.red = (arg1 >> 16)&0xFF;
		holder.activity.blue = (arg1 >> 8)&0xFF;
		holder.activity.green = arg1&0xFF;
		holder.activity.mode = (arg2 >> 8)&0xFF;
		holder.activity.brightness = arg2&0xFF;
		// Only a brightness byte of exactly 80 takes this branch, and an all-zero colour with mode
		// 0 switches the toggle off.
		if(holder.activity.brightness == 80) {
			if(holder.activity.red == 0 && holder.activity.blue == 0 && 
					holder.activity.green == 0 && holder.activity.mode == 0) {
				holder.activity.openToggle.setChecked(false);
			} else {
				holder.activity.colorPicker.setLight(holder.activity.mode);
				// Color.rgb takes red, green, blue, an order unlike the packing.
				holder.activity.colorPicker.setColor(Color.rgb(holder.activity.red, holder.activity.green, holder.activity.blue));
			}
		} else {
			// Any other brightness highlights the auto button and resets the custom one.
			holder.activity.customButton.setBackgroundResource(R.drawable.buttonstyle);
			holder.activity.customButton.setTextColor(holder.activity.getResources().getColor(R.color.push_play));
			holder.activity.autoButton.setBackgroundResource(R.drawable.buttonstyle_click);
			holder.activity.autoButton.setTextColor(holder.activity.getResources().getColor(R.color.white));
		}

	}

}
