/*
 * Plain data holders and callback interfaces passed between the managers and their callers. The
 * entry classes carry only public fields with no checks, and the listener interfaces carry the
 * events the managers report.
 */
package com.actions.ibluz.manager;

import java.util.List;

/**
 * The entries and listeners that the managers hand to their callers.
 */
public class BluzManagerData {

	public static class FolderEntry {
		public int value;
		public String name;
		public int modeCommand;
	}

	/**
	 * An alarm as callers see it; repeat has its seven slots allocated up front, so a new entry
	 * starts with no repeat days.
	 */
	public static class AlarmEntry {
		public String title;
		public int index;
		public boolean state;
		public int hour;
		public int minute;
		// repeat[i] is weekday i
		public boolean[] repeat = new boolean[7];
		public int ringType;
		public int ringId;
	}

	public static class RingEntry {
		public int source;
		public String name;
		public int id;
	}

	public static class MusicEntry {
		public String mimeType;
		public String name;
		public String title;
		public String artist;
		public String album;
		public String genre;
		public boolean lyric;
		public int index;
	}

	public static class PListEntry {
		public int index;
		public String mimeType;
		public String name;
		public String title;
		public String artist;
		public String album;
		public String genre;
	}

	public static class RadioEntry {
		public int channel;
	}

	public interface OnManagerReadyListener {
		void onReady();
	}

	public interface OnGlobalUIChangedListener {
		void onVolumeChanged(int volume, boolean mute);

		void onBatteryChanged(int level, boolean charging);

		void onModeChanged(int mode);

		void onEQChanged(int eqMode);
	}

	public interface OnHotplugChangedListener {
		void onCardChanged(boolean inserted);

		void onUhostChanged(boolean inserted);

		void onLineinChanged(boolean inserted);
	}

	/**
	 * onDialog hands the caller a CallbackListener along with the argument and message values.
	 */
	public interface OnMessageListener {
		void onDialog(int arg, int message, CallbackListener listener);

		void onCancel();

		void onToast(int message);
	}

	public interface CallbackListener {
		void onNegative();

		void onPositive();

		void onReceive(int value);
	}

	/**
	 * Receives custom commands as a key, two int arguments and data bytes, the same four values
	 * that sendCustomCommand in IBluzManager takes.
	 */
	public interface OnCustomCommandListener {
		void onReady(int key, int arg1, int arg2, byte[] data);
	}

	public interface OnRadioUIChangedListener {
		void onBandChanged(int band);

		void onChannelChanged(int channel);

		void onStateChanged(int state);
	}

	public interface OnMusicUIChangedListener {
		void onStateChanged(int state);

		void onLoopChanged(int loopMode);
	}

	public interface OnAlarmUIChangedListener {
		void onStateChanged(int state);
	}

	public interface OnAuxUIChangedListener {
		void onStateChanged(int state);
	}

	public interface OnLyricEntryReadyListener {
		void onReady(byte[] lyric);
	}

	public interface OnMusicEntryChangedListener {
		void onChanged(MusicEntry entry);
	}

	/**
	 * The list is a raw List; its element type is not fixed by this interface.
	 */
	public interface OnPListEntryReadyListener {
		void onReady(List list);
	}

	public interface OnScanCompletionListener {
		void onCompletion(List list);
	}
}
