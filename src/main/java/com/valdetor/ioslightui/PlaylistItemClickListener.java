/*
 * Handles taps on the playlist. Tapping the current track starts a media player that is not
 * playing and switches the play image to the pause drawable. Tapping another track updates the
 * static currentIndex and calls playAction(-1).
 */
package com.valdetor.ioslightui;

import android.view.View;
import android.widget.AdapterView;

class PlaylistItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		if (position == MainActivity.currentIndex) {
			if (activity.mediaPlayer != null && !activity.mediaPlayer.isPlaying()) {
				activity.mediaPlayer.start();
				activity.playImage.setImageDrawable(activity
						.getResources().getDrawable(R.drawable.pasue));
			}
		} else {
			MainActivity.currentIndex = position;
			activity.playAction(-1);
		}
	}

	PlaylistItemClickListener(MainActivity a) {
		super();
		this.activity = a;
	}

	final MainActivity activity;
}
