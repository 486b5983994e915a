/*
 * When the user releases the progress bar, it seeks the playing media player, treating the
 * progress as a percentage of the track length. With no track playing, it shows a no_music tip
 * instead.
 */
package com.valdetor.ioslightui;

import android.widget.SeekBar;

class MusicSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			activity.playSeekBar.setProgress(seekBar
					.getProgress());
			// Progress 25 on a 200000 ms track gives 25 * 200000 / 100 = 50000 ms; multiplying
			// first keeps the whole-percent precision.
			activity.mediaPlayer.seekTo(seekBar.getProgress()
					* activity.mediaPlayer.getDuration() / 100);
			activity.mediaPlayer.start();
		} else {
			new TipDialog(activity, activity.getString(R.string.no_music),
					1).show();
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	MusicSeekBarListener(MainActivity a) {
		super();
		this.activity = a;
	}

	final MainActivity activity;
}
