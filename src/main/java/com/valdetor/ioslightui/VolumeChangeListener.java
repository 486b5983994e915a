/*
 * Stores each volume report in the activity's volumeLevel; the battery, mode and EQ callbacks do
 * nothing.
 */
package com.valdetor.ioslightui;

import com.actions.ibluz.manager.BluzManagerData.OnGlobalUIChangedListener;

class VolumeChangeListener implements OnGlobalUIChangedListener{
	final MainActivity activity;
	VolumeChangeListener(MainActivity outerClass) {
		this.activity = outerClass;
	}
	@Override
	public void onBatteryChanged(int power, boolean charge) {

	}

	@Override
	public void onVolumeChanged(int v, boolean force) {
		// The latest report overwrites the value whatever force is.
		activity.volumeLevel = v;
	}

	@Override
	public void onModeChanged(int mode) {

	}

	@Override
	public void onEQChanged(int effect) {

	}

}
