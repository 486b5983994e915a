/*
 * Reacts to the bluz device connecting or disconnecting. On connect it has the activity create its
 * bluz manager and UI listener. It broadcasts a pause command to the music service, takes audio
 * focus and marks the manager as foreground. It then sets the music stream to maximum volume and
 * moves the pager to page 1. On disconnect it returns to page 0, detaches and releases the manager
 * and clears the field, and calls playAction(1) if the local media player is playing.
 */
package com.valdetor.ioslightui;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

class BluzConnectionListener implements
		com.actions.ibluz.factory.IBluzDevice.OnConnectionListener {

	public void onConnected(BluetoothDevice device) {
		activity.createBluzManager();
		activity.setupUiListener();

		// Standard music service command intent asking another player to pause.
		Intent p = new Intent("com.android.music.musicservicecommand");
		p.putExtra("command", "pause");
		activity.sendBroadcast(p);

		activity.audioManager = (AudioManager) activity.getSystemService(Service.AUDIO_SERVICE);
		activity.audioManager.requestAudioFocus(activity,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		activity.bluzManager.setForeground(true);

		AudioManager audiomanage = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);

		int max = audiomanage
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Flags 0 show no volume UI while jumping to the maximum.
		audiomanage
				.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);

		activity.viewPager.setCurrentItem(1);

	}

	public void onDisconnected(BluetoothDevice device) {
		activity.viewPager.setCurrentItem(0);
		// The manager may already be null, so it is only released once.
		if (activity.bluzManager != null) {
			activity.bluzManager.setOnGlobalUIChangedListener(null);
			activity.bluzManager.release();
			activity.bluzManager = null;
		}
		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying())
			activity.playAction(1);
	}

	BluzConnectionListener(MainActivity a) {
		super();
		this.activity = a;
	}

	final MainActivity activity;

}
