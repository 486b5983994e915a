/*
 * Connects the UI to a device. It owns the protocol client, polls device status on a handler loop,
 * and fans out state changes to listeners and to the radio, music, alarm and aux sub-managers,
 * which read and write its package-level fields directly. Construction queries the feature mask;
 * 100 ms later awaitInit waits briefly for the features and, if feature 4 is set, the music folder
 * list, then starts polling and fires the ready listener. Each status reply updates music, radio,
 * aux and system state in that order and queues the next query 400 ms later. A watchdog retries
 * and finally disconnects when replies stop. The ready listener fires once and is replaced by each
 * sub-manager getter.
 */
package com.actions.ibluz.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.actions.ibluz.client.BluzClient;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.protocol.AuxStatus;
import com.actions.ibluz.protocol.EQParam;
import com.actions.ibluz.protocol.FolderInfo;
import com.actions.ibluz.protocol.MusicStatus;
import com.actions.ibluz.protocol.OnCommandListener;
import com.actions.ibluz.protocol.OnFolderListListener;
import com.actions.ibluz.protocol.OnStatusListener;
import com.actions.ibluz.protocol.RadioStatus;
import com.actions.ibluz.protocol.SystemStatus;
import com.actions.ibluz.protocol.SystemTime;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BluzManager implements IBluzManager, IGlobalManager {
	// manager can work in more than one mode. the inner mode management
	// will be shared all across sub managers
	private int mode;

	// sub managers handed out to the UI
	private RadioManager radioManager;
	private AlarmManager alarmManager;
	private MusicManager musicManager;
	private AuxManager auxManager;

	// default feature mask until the device reports its own
	long featureMask = 1091L;
	int scanState; // 1 = scan requested, 2 = scanning, 3 = scan done
	/**
	 * Set to 1 when the device reports playState 2 and to 2 otherwise. Listener registration sets
	 * it to -1 so the next reply always differs and is reported.
	 */
	int musicState;
	/**
	 * Set to 1 for device aux state 2 and to 2 otherwise; -1 forces the next reply to be reported.
	 */
	int auxState;
	int radioState; // 3 while scanning
	private int alarmState;
	int eqMode;
	private int volume;
	private int volumeMuted;
	private int batteryLevel;
	private int batteryCharging;
	private int cardState;
	private int uhostState;
	int loopMode;
	int duration;
	int position;
	int radioBand;
	int radioChannel;
	/**
	 * A value of 0 means no song has been seen yet. getMusicManager resets it so the next nonzero
	 * index counts as a change and triggers an entry query.
	 */
	int songIndex;
	int songCount;
	private int lineinState;

	// global UI listeners
	private BluzManagerData.OnGlobalUIChangedListener globalUIListener = null;
	private BluzManagerData.OnManagerReadyListener readyListener = null;
	private BluzManagerData.OnHotplugChangedListener hotplugListener = null;
	private BluzManagerData.OnMessageListener messageListener = null;
	BluzManagerData.OnCustomCommandListener customCommandListener = null;

	// variables shared across sub managers
	ArrayList musicFolderList = new ArrayList();
	/**
	 * Created by requestFolderList and counted down on its reply. awaitInit waits on it only when
	 * feature 4 is set, which is also the only case in which requestFeatures creates it.
	 */
	CountDownLatch folderLatch = null;
	CountDownLatch featureLatch = null;
	BluzClient driver;
	IBluzDevice device;
	/**
	 * False between sending a status query and receiving its reply. requestRunnable queries only
	 * while this is true, and the watchdog acts while it stays false.
	 */
	boolean responded = true;
	/**
	 * Counts consecutive watchdog misses and is reset to 0 by every status reply.
	 */
	int pollCount = 0;
	/**
	 * While false, requestRunnable skips its query, which ends the polling chain until
	 * setForeground(true) posts it again.
	 */
	boolean foreground = true;
	private boolean contentChanged = false;
	private boolean sourcePending; // set when a card or usb host is inserted

	// static data for convert
	static String[] mimeTypes = { "MP3", "WMA", "WAV", "FLAC", "APE", "MP3",
			"MP3" };

	/**
	 * Indexed by the charset byte carried with device strings, so valid indices are 0..3.
	 */
	static String[] charsetNames = { "GBK","UTF-16LE","UTF-16BE", "UTF-8" };

	// sub managers listeners
	boolean hasLyric = false;
	BluzManagerData.OnRadioUIChangedListener radioUIListener = null;
	BluzManagerData.OnMusicUIChangedListener musicUIListener = null;
	BluzManagerData.OnAlarmUIChangedListener alarmUIListener = null;
	BluzManagerData.OnAuxUIChangedListener auxUIListener = null;

	/**
	 * The watchdog is posted 1000 ms after each status query. With no reply yet, it resends
	 * through schedulePoll for misses 1 to 10. On the eleventh consecutive miss (pollCount 10) it
	 * disconnects the device, and no further query is scheduled.
	 */
	Runnable pollRunnable = new Runnable() {
		@Override
		public synchronized void run() {
			if (!responded) {
				if (pollCount < 10) {
					Log.w("BluzManager", "poll no reponse");
					schedulePoll();
				} else {
					Log.w("BluzManager", "poll quit");
					device.disconnect(null);
				}
				pollCount++;
			}
		}
	};

	// copy data from native structure to public structures

	BluzManagerData.FolderEntry toFolderEntry(FolderInfo in) {
		BluzManagerData.FolderEntry out = new BluzManagerData.FolderEntry();
		out.value = in.value;
		out.name = decodeString(in.name, charsetNames[in.charset]);
		return out;
	}

	/**
	 * Removing the callback first keeps at most one status request pending, so repeated calls only
	 * move its due time.
	 */
	private void scheduleRequest(int delay) {
		handler.removeCallbacks(requestRunnable);
		handler.postDelayed(requestRunnable, delay);
	}

	private Runnable requestRunnable = new Runnable() {
		@Override
		public synchronized void run() {
			// While a reply is outstanding or the app is in the background, nothing is re-posted
			// here. The chain resumes only through schedulePoll or setForeground.
			if (responded && foreground) {
				// Re-arms the watchdog before sending, so its 1000 ms delay is measured from this
				// request.
				handler.removeCallbacks(pollRunnable);
				handler.postDelayed(pollRunnable, 1000);
				requestStatus();
			}
		}
	};

	/**
	 * Maps device state 2 to 1 and anything else to 2, and reports only changes. A null status
	 * leaves auxState untouched.
	 */
	private void updateAuxState(AuxStatus in) {
		int state = 2;
		if (in != null) {
			if (in.state == 2) {
				state = 1;
			}
			if (auxState != state) {
				auxState = state;
				if (auxUIListener != null) {
					auxUIListener.onStateChanged(auxState);
				}
			}
		}
	}

	private void updateSystemState(SystemStatus in) {
		if (in != null) {
			if ((volume != in.volume) || (volumeMuted != in.mute)) {
				volume = in.volume;
				volumeMuted = in.mute;
				if (globalUIListener != null) {
					globalUIListener.onVolumeChanged(volume,
							volumeMuted != 0);
				}
			}

			if ((batteryLevel != in.batteryLevel)
					|| (batteryCharging != in.batteryCharging)) {
				batteryLevel = in.batteryLevel;
				batteryCharging = in.batteryCharging;
				if (globalUIListener != null) {
					globalUIListener.onBatteryChanged(batteryLevel,
							batteryCharging == 1);
				}
			}

			if (eqMode != in.eqMode) {
				eqMode = in.eqMode;
				if (globalUIListener != null) {
					globalUIListener.onEQChanged(eqMode);
				}
			}

			// A mode change, or a pending card or USB host insertion while in a playback mode,
			// resets the sub-managers and reports the mode even if it is unchanged. Card and uhost
			// are checked further down, so an insertion seen in this reply triggers the reset on
			// the next reply.
			if (mode != in.mode || (isPlaybackMode() && sourcePending)) {
				sourcePending = false;
				Log.i("BluzManager", "mode changed. from " + mode + " to "
						+ in.mode);
				mode = in.mode;
				resetManagers();
				if (globalUIListener != null) {
					globalUIListener.onModeChanged(mode);
				}
			}

			// send end of list
			if (in.listEnd != 0) {
				if (musicManager != null) {
					musicManager.endList();
				}
			}

			if (alarmState != in.alarmState) {
				if (alarmUIListener != null) {
					alarmState = in.alarmState;
					alarmUIListener.onStateChanged(alarmState);
				}
			}
			if (in.card != cardState) {
				cardState = in.card;
				// A value of 1 marks an insertion and queues a mode refresh through sourcePending.
				if (1 == cardState) {
					sourcePending = true;
				}
				if (hotplugListener != null) {
					hotplugListener.onCardChanged(cardState != 0);
				}
			}
			if (in.uhost != uhostState) {
				uhostState = in.uhost;
				if (1 == uhostState) {
					sourcePending = true;
				}
				if (hotplugListener != null) {
					hotplugListener.onUhostChanged(uhostState != 0);
				}
			}
			if (in.lineIn != lineinState) {
				lineinState = in.lineIn;
				if (hotplugListener != null) {
					hotplugListener.onLineinChanged(lineinState != 0);
				}
			}
			// Message type 1 shows a dialog whose buttons answer the device: negative sends 1 and
			// positive sends 0. Type 5 cancels the dialog, and any other nonzero type shows the
			// message as a toast.
			if ((in.messageType != 0) && (messageListener != null)) {
				if (in.messageType == 1) {
					messageListener.onDialog(in.messageArg, in.message,
							new BluzManagerData.CallbackListener() {

								@Override
								public void onNegative() {
									driver.answerDialog(1);
								}

								@Override
								public void onPositive() {
									driver.answerDialog(0);
								}

								@Override
								public void onReceive(int type) {
									driver.sendDialogValue(type);
								}

							});
				} else {
					if (in.messageType == 5) {
						messageListener.onCancel();
					} else {
						messageListener.onToast(in.message);
					}
				}
			}
			// Refreshed only in playback modes; in any other mode the flag keeps its last value.
			if (isPlaybackMode()) {
				if (in.contentChanged == 1) {
					contentChanged = true;
				} else {
					contentChanged = false;
				}
			}
		}
	}

	private void updateMusicState(MusicStatus in) {
		boolean has_lyric = false;
		int state = 2;
		if (in != null) {
			// Duration, position and song count are copied on every reply without change checks,
			// and the music manager reads them directly.
			duration = in.duration;
			position = in.position;
			songCount = in.songCount;
			if (in.playState == 2) {
				state = 1;
			}

			if (musicState != state) {
				musicState = state;
				if (musicUIListener != null) {
					musicUIListener.onStateChanged(musicState);
				}
			}
			if (loopMode != in.loopMode) {
				loopMode = in.loopMode;
				if (musicUIListener != null) {
					musicUIListener.onLoopChanged(loopMode);
				}
			}
			// A new nonzero song index is acted on only once the music manager has seen the end of
			// its list. Until then songIndex stays unchanged, so the same change is detected again
			// on a later reply. A list end arriving in this same reply is processed afterwards in
			// updateSystemState, so the song change waits one more reply.
			if ((in.songIndex != 0) && (in.songIndex != songIndex) && (musicManager != null)
					&& (musicManager.isListEnded())) {
				Log.i("BluzManager", "song changed. from " + songIndex
						+ " to " + in.songIndex + ", lyric:" + in.lyric);
				songIndex = in.songIndex;
				has_lyric = !(in.lyric == 0);
				hasLyric = has_lyric;
				musicManager.requestCurrentEntry();
			}
		}
	}

	private void updateRadioState(RadioStatus in) {
		if (in != null) {
			if (radioBand != in.band) {
				radioBand = in.band;
				if (radioUIListener != null) {
					radioUIListener.onBandChanged(radioBand);
				}
			}
			if (radioChannel != in.channel) {
				radioChannel = in.channel;
				if (radioUIListener != null) {
					radioUIListener.onChannelChanged(radioChannel);
				}
			}

			// Radio state is 3 while scanning, otherwise 1 when tuneState is 0, otherwise 2.
			int state = 2;
			if (in.scanning == 1) {
				state = 3;
			} else {
				if (in.tuneState == 0) {
					state = 1;
				}
			}
			if (radioState != state) {
				radioState = state;
				if (radioUIListener != null) {
					radioUIListener.onStateChanged(radioState);
				}
			}

			// Scan tracking works in three steps. scan() sets 1, the first scanning reply moves it
			// to 2, and the first idle reply after that moves it to 3 and fetches the channel
			// list, which completes the scan listener.
			if ((in.scanning == 1) && (scanState == 1)) {
				scanState = 2;
			} else {
				if ((in.scanning == 0) && (scanState == 2)) {
					scanState = 3;
					if (radioManager != null) {
						radioManager.requestChannelList();
					}
				}
			}
		}
	}

	static String bytesToString(byte[] bytes) {
		return decodeString(bytes, "UTF-8");
	}

	/**
	 * Decodes up to the terminator. For UTF-16 the scan walks aligned byte pairs and stops at the
	 * first 0,0 pair; otherwise it stops at the first zero byte, so {'A',0,'B'} in UTF-8 gives
	 * "A". With no terminator the whole array is used, except that a trailing odd byte is left out
	 * for UTF-16. Returns null if the charset is not supported.
	 */
	static String decodeString(byte[] bytes, String charset) {
		int len = bytes.length;
		int pos = 0;
		String str = null;

		// for utf-16 the terminating zero takes two bytes
		if(charset.startsWith("UTF-16"))
		{
			while((pos+1) < len) {
				if(bytes[pos] == 0 && bytes[pos+1] == 0)
					break;
				pos += 2;
			}			
		}
		else
		{
			while (pos < len) {
				if (bytes[pos] == 0)
					break;
				++pos;
			}
		}
		try {
			str = new String(bytes, 0, pos, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	// static methods
	public static int buildKey(int mode, int number) {
		// mode 1: number = 24-33
		int key = -1;
		// Each mode accepts one number range and adds its own base. For example, mode 2 with
		// number 55 gives 0x4300 + 55 = 0x4337. A number out of range or an unknown mode returns
		// -1.
		switch (mode) {
		case 1:
			if ((number >= 24) && (number <= 33)) {
				key = 0x5000 + number;
			}
			break;
		case 2:
			if (((number >= 0) && (number <= 9))
					|| ((number >= 50) && (number <= 59))) {
				key = 0x4300 + number;
			}
			break;
		case 3:
			if ((number >= 128) && (number <= 191)) {
				key = 0x5100 + (number);
			}
			break;
		case 4:
			if ((number >= 128) && (number <= 191)) {
				key = 0x5300 + number;
			}
			break;
		case 5:
			if ((number >= 128) && (number <= 191)) {
				key = 0x4100 + number;
			}
			break;
		default:
			break;
		}
		return key;
	}

	/**
	 * init sends the feature query and defers the wait, so the constructor returns before the
	 * device answers. The ready listener fires later on the handler thread.
	 */
	public BluzManager(Context context, IBluzDevice dev,
			BluzManagerData.OnManagerReadyListener listener) {
		Log.v("BluzManager", "BluzManager create");
		device = dev;
		readyListener = listener;
		init();
	}

	/**
	 * Runs on the handler thread 100 ms after init. Each wait is bounded (2 s for features, 1 s
	 * for folders), and a timeout is not treated as an error: polling starts and readiness is
	 * reported either way.
	 */
	final void awaitInit() {
		// wait for two latch
		try {
			featureLatch.await(2000, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isFeatureSupport(4)) {
			// folder list
			try {
				folderLatch.await(1000, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// start polling
		scheduleRequest(100);
		notifyReady();
	}

	private void init() {
		driver = new BluzClient(device.getIO());
		requestFeatures();

		// wait for the device replies after the constructor has returned
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				awaitInit();
			}
		}, 100);
	}

	private void requestFeatures() {
		featureLatch = new CountDownLatch(1);
		driver.queryFeatures(new OnCommandListener() {

			@Override
			public void onReady(int id, int mask_low, int mask_high, byte[] data) {
				// mask_low is widened without sign extension, so it sets only the low 32 bits.
				featureMask = (((long) mask_high) << 32)
						| (mask_low & 0xFFFFFFFFL);
				Log.i("BluzManager", "feature suport:" + featureMask);
				// The folder query is chained here, before countDown, so folderLatch already
				// exists when awaitInit checks feature 4 and waits on it.
				if (isFeatureSupport(4)) {
					requestFolderList();
				}
				featureLatch.countDown();
			}
		});
	}

	final void requestFolderList() {
		folderLatch = new CountDownLatch(1);
		driver.queryMusicFolderList(new OnFolderListListener() {

			@Override
			public void onReady(List folder) {
				// Each folder keeps its device value in modeCommand (0x100 | value) and is
				// renumbered from 0x10. For example, a third folder with device value 5 gets
				// modeCommand 0x105 and value 0x12.
				int value = 0x10;
				if (folder != null) {
					musicFolderList.clear();
					for (Iterator it = folder.iterator(); it.hasNext();) {
						FolderInfo element = (FolderInfo) (it.next());
						BluzManagerData.FolderEntry dir = toFolderEntry(element);
						dir.modeCommand = 0x100 | dir.value;
						dir.value = value++;
						musicFolderList.add(dir);
					}
				}
				// Counted down even on a null reply, so awaitInit does not sit out its full
				// timeout.
				folderLatch.countDown();
			}
		});
	}

	/**
	 * Fires at most once per installed listener: the listener is cleared after firing, so later
	 * calls do nothing until a getter installs a new one.
	 */
	final void notifyReady() {
		if (readyListener != null) {
			readyListener.onReady();
			readyListener = null;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x102:
				notifyReady();
				break;
			default:
				break;
			}
		}
	};

	// drops pending music requests and the cached alarm manager
	private void resetManagers() {
		if (musicManager != null) {
			musicManager.clearPending();
		}
		// The next getAlarmManager call then builds a fresh alarm manager, which queries all alarm
		// data again.
		if (alarmManager != null) {
			alarmManager = null;
		}
	}

	final synchronized void requestStatus() {
		// Marks the query as outstanding before sending it. The reply handler runs the music,
		// radio and aux updates before the system update, so a mode reset triggered by this reply
		// follows that reply's song handling.
		responded = false;
		driver.queryStatus(new OnStatusListener() {

			@Override
			public void onReady(SystemStatus info_system, MusicStatus info_music,
					RadioStatus info_radio, AuxStatus info_aux) {
				updateMusicState(info_music);
				updateRadioState(info_radio);
				updateAuxState(info_aux);
				updateSystemState(info_system);
				// A reply resets the watchdog counter and queues the next query 400 ms later.
				pollCount = 0;
				schedulePoll();
			}
		});
	}

	private boolean isPlaybackMode() {
		// Modes 0, 3, 4 and 8 count as non-playback. Every other value, including the -1 set by
		// listener registration, counts as playback.
		boolean playback = true;
		switch (mode) {
		case 0:
		case 3:
		case 4:
		case 8:
			playback = false;
			break;
		default:
			playback = true;
		}
		return playback;
	}

	final void schedulePoll() {
		responded = true;
		scheduleRequest(400);
	}

	@Override
	public IAlarmManager getAlarmManager(
			BluzManagerData.OnManagerReadyListener listener) {
		// Reuses the cached alarm manager. If its list has already arrived, readiness is posted
		// through the handler so the listener still fires after this method returns; otherwise the
		// manager signals readiness when its list arrives.
		readyListener = listener;
		if (alarmManager == null) {
			alarmManager = new AlarmManager(this);
		}
		if (alarmManager.isReady()) {
			// Removing before sending keeps at most one readiness message queued.
			handler.removeMessages(0x102);
			handler.sendEmptyMessage(0x102);
		}
		return alarmManager;
	}

	@Override
	public IAuxManager getAuxManager(
			BluzManagerData.OnManagerReadyListener listener) {
		readyListener = listener;
		// Always builds a new aux manager and posts readiness at once, since it has nothing to
		// load.
		auxManager = new AuxManager(this);
		handler.removeMessages(0x102);
		handler.sendEmptyMessage(0x102);
		return auxManager;
	}

	@Override
	public List getMusicFolderList() {
		return musicFolderList;
	}

	@Override
	public IMusicManager getMusicManager(
			BluzManagerData.OnManagerReadyListener listener) {
		// Posts no readiness here. The music manager fires it after its first entry reply, or at
		// list end when songCount is 0.
		readyListener = listener;
		musicManager = new MusicManager(this);
		songIndex = 0;
		return musicManager;
	}

	@Override
	public IRadioManager getRadioManager(
			BluzManagerData.OnManagerReadyListener listener) {
		readyListener = listener;
		// Like the alarm manager, the radio manager is cached, and readiness is posted at once
		// only if its channel list has already arrived.
		if (radioManager == null) {
			radioManager = new RadioManager(this);
		}
		if (radioManager.isReady()) {
			handler.removeMessages(0x102);
			handler.sendEmptyMessage(0x102);
		}
		return radioManager;
	}

	@Override
	public boolean isContentChanged() {
		return contentChanged;
	}

	@Override
	public boolean isFeatureSupport(int id) {
		// Tests bit id of the 64-bit mask, so id 4 tests 0x10. The long literal keeps the shift
		// 64-bit, so ids 32..63 reach mask_high.
		return ((1L << id) & featureMask) != 0;
	}

	@Override
	public void release() {
		driver.release();
		// With foreground false, a pending requestRunnable skips its query, which ends the polling
		// chain.
		foreground = false;
		handler.removeCallbacks(pollRunnable);
		resetManagers();
	}

	@Override
	public void sendCustomCommand(int protocol,
			int mode, int id, byte[] params) {
		driver.sendCustomCommand(protocol, mode, id, params);
	}

	@Override
	public void setEQMode(int mode) {
		driver.setEQMode(mode);
	}

	@Override
	public void setEQParam(int[] region) {
		EQParam param = new EQParam(region);
		driver.setEQParam(param);
	}

	@Override
	public void setForeground(boolean foreground) {
		// Resuming posts a status request 100 ms later. Pausing only makes requestRunnable skip,
		// which ends the chain.
		this.foreground = foreground;
		if (foreground) {
			scheduleRequest(100);
		}
	}

	@Override
	public void setMode(int mode) {
		driver.setMode(mode);
	}

	@Override
	public void setOnCustomCommandListener(
			final BluzManagerData.OnCustomCommandListener listener) {
		customCommandListener = listener;
		driver.setOnCustomCommandListener(new OnCommandListener() {

			@Override
			public void onReady(int protocol, int arg,
					int args_length, byte[] args) {
				// The field is read at call time, so a later call replaces the listener this
				// driver callback forwards to.
				if (customCommandListener != null) {
					customCommandListener.onReady(protocol, arg, args_length,
							args);
				}
			}
		});
	}

	@Override
	public void setOnGlobalUIChangedListener(
			BluzManagerData.OnGlobalUIChangedListener listener) {
		// Setting the cached values to -1 makes the next reply report volume, battery, EQ and
		// mode. Mode -1 also counts as a change, which resets the sub-managers.
		eqMode = -1;
		batteryLevel = -1;
		volume = -1;
		mode = -1;
		globalUIListener = listener;
	}

	@Override
	public void setOnHotplugChangedListener(
			BluzManagerData.OnHotplugChangedListener listener) {
		// Setting these to -1 makes the next status reply report all three hotplug states to the
		// new listener.
		uhostState = -1;
		cardState = -1;
		lineinState = -1;
		hotplugListener = listener;
	}

	@Override
	public void setOnMessageListener(
			BluzManagerData.OnMessageListener listener) {
		messageListener = listener;
	}

	@Override
	public void setSystemTime() {
		Calendar cal = Calendar.getInstance();
		SystemTime time = new SystemTime();
		// The year is split into a low byte (year % 256) and a high byte (year / 256), so high *
		// 256 + low restores it.
		time.yearLow = (byte) (cal.get(Calendar.YEAR) % 256);
		time.yearHigh = (byte) (cal.get(Calendar.YEAR) / 256);
		// Calendar months are 0-based, so 1 is added to send months as 1..12.
		time.month = (byte) (cal.get(Calendar.MONTH) + 1);
		time.day = (byte) (cal.get(Calendar.DAY_OF_MONTH));
		time.hour = (byte) (cal.get(Calendar.HOUR_OF_DAY));
		time.minute = (byte) (cal.get(Calendar.MINUTE));
		time.second = (byte) (cal.get(Calendar.SECOND));
		driver.setSystemTime(time);
	}

	@Override
	public void setTransferMode(int mode) {
		// Only mode 1 selects USB transfer; every other value sends false.
		boolean usb_mode = (mode == 1);
		driver.setTransferMode(usb_mode);
	}

	@Override
	public void setVolume(int volume) {
		driver.setVolume(volume);
	}

	@Override
	public void switchMute() {
		driver.switchMute();
	}
}
