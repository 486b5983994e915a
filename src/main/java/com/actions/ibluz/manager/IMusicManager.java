/*
 * Playback control and queries for music mode: position, duration, lyrics, the paged play list,
 * loop mode and listeners.
 */
package com.actions.ibluz.manager;

public interface IMusicManager {
	int getCurrentPosition();

	int getDuration();

	void getLyric(BluzManagerData.OnLyricEntryReadyListener listener);

	/**
	 * Asks for count play-list entries from index start; the result arrives through the listener
	 * rather than a return value.
	 */
	void getPList(int start, int count,
			BluzManagerData.OnPListEntryReadyListener listener);

	int getPListSize();

	void next();

	void pause();

	void play();

	void previous();

	void select(int index);

	void setLoopMode(int loopMode);

	void setOnMusicEntryChangedListener(
			BluzManagerData.OnMusicEntryChangedListener listener);

	void setOnMusicUIChangedListener(
			BluzManagerData.OnMusicUIChangedListener listener);

	void setPList(short[] list);
}
