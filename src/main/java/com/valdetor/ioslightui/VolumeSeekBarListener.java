package com.valdetor.ioslightui;

import android.widget.SeekBar;

/**
 * Sets the bluz manager's volume to the seek bar's progress only when the user releases the bar;
 * intermediate changes are ignored, and bluzManager must already be set.
 */
class VolumeSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {

	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.bluzManager.setVolume(seekBar.getProgress());
	}

	VolumeSeekBarListener(MainActivity a) {
		super();
		this.activity = a;
	}

	final MainActivity activity;

}
