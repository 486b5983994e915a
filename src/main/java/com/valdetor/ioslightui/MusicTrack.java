/*
 * Plain holder for a track's metadata, with setters, getters for some fields, and a static
 * formatter that turns milliseconds into clock text.
 */
package com.valdetor.ioslightui;

public class MusicTrack {
	public void setSize(long size) {
		this.size = size;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setPath(String path) {
		this.path = path;
	}
	public String getPath() {
		return path;
	}
	public void setId(long id) {
		this.id = id;
	}
	private long id;

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setAddedTime(long addedTime) {
		this.addedTime = addedTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	private String title;
	private long addedTime;
	private String artist;
	private long duration;

	public long getDuration() {
		return duration;
	}

	private String path;
	private String album;

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	private long size;

	/**
	 * Truncates to whole seconds and switches to hours at 3600 s. For example, 185000 ms gives
	 * 03:05, 3725000 ms gives 01:02:05, 3599000 ms gives 59:59, and anything under 1000 ms gives
	 * 00:00.
	 */
	public static String formatDuration(long duration) {
		String s;
		int totalSeconds = (int) (duration / 1000L);
		if (totalSeconds >= 3600) {
			int hours = totalSeconds / 3600;
			int minutes = (totalSeconds % 3600) / 60;
			int seconds = (totalSeconds % 3600) % 60;

			s = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		} else {
			int minutes = totalSeconds / 60;
			int seconds = totalSeconds % 60;

			s = String.format("%02d:%02d", minutes, seconds);
		}
		return s;
	}
}
