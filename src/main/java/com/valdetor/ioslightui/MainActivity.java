/*
 * Drives a five-page Bluetooth control screen. The pages list nearby Bluetooth devices, play local
 * music, set the lamp color and mode, hold an on/off toggle, and set a sleep timer and device
 * name. Device access goes through an IBluzDevice from BluzDeviceFactory and a BluzManager built
 * on it. Lamp colors, modes and timers are sent to the manager as custom commands keyed by
 * BluzManager.buildKey, and each such action first checks that a manager exists, showing a no-link
 * dialog when it does not. Music comes from the MediaStore into musicTracks and is played by one
 * MediaPlayer at a time, with progressRunnable posted on handler and notification buttons
 * broadcasting to controlReceiver. onCreate wires views and listeners, onResume rechecks Bluetooth
 * and rescans, and onDestroy releases the player, receiver and device objects.
 */
package com.valdetor.ioslightui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends ActionBarActivity implements
		AudioManager.OnAudioFocusChangeListener, View.OnClickListener {
	/**
	 * Low byte of the lamp mode word: 0x50 while custom mode is selected and 0x51 after
	 * setAutoMode(true). applyColor sends no color while it is 0x51.
	 */
	int brightness = 0x50;
	/**
	 * Backing list for deviceAdapter. refreshDevices adds entries to it, and stateOf and
	 * findDevice search it.
	 */
	List<BluetoothDeviceEntry> devices = new ArrayList<BluetoothDeviceEntry>();
	public SwingBottomInAnimationAdapter deviceAdapter = null;
	/**
	 * Created lazily by getBluzDevice and released and nulled in onDestroy. createBluzManager
	 * builds bluzManager on top of it.
	 */
	IBluzDevice bluzDevice;
	/**
	 * Stays null until createBluzManager runs with a device present. Every lamp, timer, rename and
	 * volume action checks it and shows the no-link dialog when it is null.
	 */
	BluzManager bluzManager;
	private IBluzDevice.OnDiscoveryListener discoveryListener = new DeviceDiscoveryListener(this);

	private IBluzDevice.OnConnectionListener connectionListener = new BluzConnectionListener(	this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

	MediaPlayer mediaPlayer;
	public AudioManager audioManager;
	TextView currentTimeText, totalTimeText;
	SeekBar playSeekBar;
	private ImageView forwardImage, rewindImage;
	ImageView playImage;
	/**
	 * exitKeyPressed marks a first back press that awaits a second one. freshScan decides whether
	 * refreshDevices clears the device list before adding the connected device.
	 */
	boolean exitKeyPressed, freshScan;
	public MediaFlagReceiver controlReceiver;
	private PhoneCallStateListener phoneListener;
	Handler handler = new Handler();
	/**
	 * Counts consecutive retryConnect attempts; startScan resets it to zero.
	 */
	private int retryCount;
	private ImageView volumeImage;
	private TextView timerText;
	ToggleButton openToggle;
	ImageView openImage;
	ColorPicker colorPicker;
	private Button colorButton1, colorButton2, colorButton3, colorButton4,
			colorButton5, colorButton6, colorButton7, renameButton,
			timeCloseButton, timeCancelButton;
	private TimePicker timePicker;

	private ViewPagerAdapter pagerAdapter;
	TextView titleText;
	private TextView linkLabel, musicLabel, lampLabel, openLabel,
			settingLabel;
	private ImageView linkIcon, musicIcon, lampIcon, openIcon, settingIcon;
	private View linkPage, musicPage, blubPage, openPage, settingPage;
	CustomViewPager viewPager;

	Button customButton, autoButton;

	/**
	 * Components of the last chosen color and the current lamp mode. setAutoMode resends these
	 * stored components, so they must hold the last chosen color.
	 */
	int red, green, blue, mode;
	private List pages;
	private LinearLayout linkTab, musicTab, lampTab, openTab, settingTab;
	private ListView deviceListView, musicListView;
	private ImageView refreshButton;
	ProgressBar searchProgress;
	private AlphaInAnimationAdapter musicAdapter;
	private List musicTracks;
	private AlertDialog dialog;

	/**
	 * Time of the last manual refresh that came more than 2000 ms after the previous one;
	 * checkBluetooth uses it to decide when to show the link error dialog.
	 */
	private long lastManualRefresh;
	
	/**
	 * Posted to handler when playback starts. It is removed before the player is released and when
	 * the activity pauses during playback.
	 */
	Runnable progressRunnable = new ProgressUpdater(this);
	Handler exitHandler = new ResetFlagHandler(this);

	/**
	 * Index into musicTracks of the selected track. It stays -1 until a first play, previous or
	 * next action picks index 0, and it is static, so it outlives a single activity instance.
	 */
	public static int currentIndex = -1;

	/**
	 * Returns the state stored for the first listed entry whose device equals the given one, or
	 * defaultState when none matches; an empty list yields defaultState.
	 */
	private int stateOf(BluetoothDevice device, int defaultState) {
		for (BluetoothDeviceEntry entry : devices) {
			if (entry.getDevice().equals(device)) {
				defaultState = entry.getState();
				break;
			}
		}

		return defaultState;
	}

	/**
	 * This matches by MAC address, whereas stateOf matches with BluetoothDevice.equals.
	 */
	synchronized BluetoothDeviceEntry findDevice(BluetoothDevice device) {
		for (BluetoothDeviceEntry entry : devices) {
			if (entry.getDevice().getAddress().equals(device.getAddress())) {
				return entry;
			}
		}

		return null;
	}

	/**
	 * Posts a custom RemoteViews notification under the fixed id 0, so each call replaces the
	 * previous one and cancelMusicNotification removes it. Tapping it opens this activity with
	 * FLAG_ACTIVITY_CLEAR_TOP. Its three buttons broadcast the actions that onCreate registers
	 * controlReceiver for, each with a FLAG extra: 1 for pause, 2 for next and 3 for previous.
	 */
	private void showNotification(String title, String text) {
		Intent notificationIntent = new Intent(getApplicationContext(),
				MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification();
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.notification);

		notification.tickerText = title;
		notification.icon = R.drawable.ic_launcher;
		notification.contentIntent = pendingNotificationIntent;
		notification.contentView = contentView;
		
		contentView.setTextViewText(R.id.notification_title, title);
		contentView.setTextViewText(R.id.notification_text, text);
		
		    //暂停播放
		    Intent Intent_Pause=new Intent("com.example.pause.broadcast");
		    Intent_Pause.putExtra("FLAG", 1);
		    // The three broadcast intents differ in action, so they yield separate PendingIntents
		    // even though all use request code 0.
		    PendingIntent pintent_Pause = PendingIntent.getBroadcast(this, 0, Intent_Pause, 0);
		    contentView.setOnClickPendingIntent(R.id.iv_pause, pintent_Pause);

		    //下一首
		    Intent Intent_Next=new Intent("com.example.next.broadcast");
		    Intent_Next.putExtra("FLAG", 2);
		    PendingIntent pintent_Next = PendingIntent.getBroadcast(this, 0, Intent_Next, 0);
		    contentView.setOnClickPendingIntent(R.id.iv_next, pintent_Next);

		    //上一首
		    Intent Intent_previous=new Intent("com.example.broadcast");
		    Intent_previous.putExtra("FLAG", 3);
		    PendingIntent pintent_previous = PendingIntent.getBroadcast(this, 0, Intent_previous, 0);
		    contentView.setOnClickPendingIntent(R.id.iv_previous, pintent_previous);
		    
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(0, notification);
	}

	/**
	 * Moves the picker to the color with light 0 and resets mode to 0 before the link check, so
	 * the picker changes even when nothing can be sent. In auto mode the components are stored but
	 * only a tip is shown. Otherwise one command carries the packed color: for red 0x10, green
	 * 0x20 and blue 0x30 the value is 0x103020.
	 */
	private void applyColor(int color) {
		colorPicker.setColor(color);
		colorPicker.setLight(0);

		mode = 0;

		if (bluzManager == null) {
			new CustomAlertDialog(this).create()
					.setTitle(getString(R.string.hint_text))
					.setMessage(getString(R.string.no_link_error))
					.setNegativeButton(getString(R.string.ok_text),
							new BlankClickListener(this)).show();

			return;
		}

		red = Color.red(color);
		green = Color.green(color);
		blue = Color.blue(color);
		if (brightness == 0x51) {
			new TipDialog(this, getString(R.string.demo_error), 3).show();
			
		} else {
			// the lamp takes the color as red, blue, green
			int val = (red << 16) + (blue << 8) + green;
			// The same first key part is used by every lamp and timer command here.
			int id = BluzManager.buildKey(4, 0x83);
			// Mode goes in the high byte and brightness in the low byte, so mode 0 with custom
			// brightness 0x50 gives 0x0050.
			int modeValue = (mode << 8) | brightness;
			bluzManager.sendCustomCommand(id, val, modeValue, new byte[] {});
		}
	}

	/**
	 * Highlights the chosen mode button, sets brightness to 0x51 for auto or 0x50 for custom, and
	 * sends the stored color with the resulting mode word. Auto forces mode 0, giving 0x0051.
	 * Custom keeps the mode field, so right after applyColor it sends 0x0050.
	 */
	void setAutoMode(boolean auto) {
		if (bluzManager == null) {
			new CustomAlertDialog(this).create()
					.setTitle(getString(R.string.hint_text))
					.setMessage(getString(R.string.no_link_error))
					.setNegativeButton(getString(R.string.ok_text),
							new EmptyClickListener(this)).show();

			return;
		}

		int modeValue = mode;

		if (auto) {
			customButton.setBackgroundResource(R.drawable.buttonstyle);
			customButton
					.setTextColor(getResources().getColor(R.color.push_play));

			autoButton.setBackgroundResource(R.drawable.buttonstyle_click);
			autoButton.setTextColor(getResources().getColor(R.color.white));

			brightness = 0x51;
			modeValue = 0;
		} else {
			autoButton.setBackgroundResource(R.drawable.buttonstyle);
			autoButton.setTextColor(getResources().getColor(R.color.push_play));

			customButton.setBackgroundResource(R.drawable.buttonstyle_click);
			customButton.setTextColor(getResources().getColor(R.color.white));

			brightness = 0x50;
		}

		int val = (red << 16) + (blue << 8) + green;
		int id = BluzManager.buildKey(4, 0x83);
		modeValue = (modeValue << 8) | brightness;
		bluzManager.sendCustomCommand(id, val, modeValue, new byte[] {});
	}

	/**
	 * Asks bluzDevice to retry the connection up to five times in a row. The sixth call resets the
	 * counter and returns false instead of retrying, and the call after that starts counting
	 * again.
	 */
	boolean retryConnect(BluetoothDevice device) {
		boolean retried = false;

		if (retryCount < 5) {
			bluzDevice.retry(device);
			retryCount++;
			retried = true;
		} else {
			retryCount = 0;
		}

		return retried;
	}

	/**
	 * Resets all five tab labels and icons to their unselected look, then highlights the tab at
	 * index 0 to 4, in the same order as the pages list built in onCreate. Any other index leaves
	 * every tab unselected.
	 */
	final void selectTab(int index) {
		linkLabel.setTextColor(getResources().getColor(R.color.toolbar_text));
		linkIcon.setImageResource(R.drawable.link_mode_gray);

		musicLabel
				.setTextColor(getResources().getColor(R.color.toolbar_text));
		musicIcon.setImageResource(R.drawable.strong_mode_gray);

		lampLabel.setTextColor(getResources().getColor(R.color.toolbar_text));
		lampIcon.setImageResource(R.drawable.toolbar_lamp_off);

		openLabel.setTextColor(getResources().getColor(R.color.toolbar_text));
		openIcon.setImageResource(R.drawable.toolbar_set_off);

		settingLabel
				.setTextColor(getResources().getColor(R.color.toolbar_text));
		settingIcon.setImageResource(R.drawable.setting_mode_gray);

		if (index == 0) {
			linkLabel.setTextColor(getResources().getColor(
					R.color.toolbar_text_cheoose));
			linkIcon.setImageResource(R.drawable.link_mode);
		} else if (index == 1) {
			musicLabel.setTextColor(getResources().getColor(
					R.color.toolbar_text_cheoose));
			musicIcon.setImageResource(R.drawable.strong_mode);
		} else if (index == 2) {
			lampLabel.setTextColor(getResources().getColor(
					R.color.toolbar_text_cheoose));
			lampIcon.setImageResource(R.drawable.toolbar_lamp_on);
		} else if (index == 3) {
			openLabel.setTextColor(getResources().getColor(
					R.color.toolbar_text_cheoose));
			openIcon.setImageResource(R.drawable.toolbar_set_on);
		} else if (index == 4) {
			settingLabel.setTextColor(getResources().getColor(
					R.color.toolbar_text_cheoose));
			settingIcon.setImageResource(R.drawable.setting_mode);
		}
	}

	/**
	 * Handles play (0), pause (1), previous (2) and next (3) on musicTracks. Resume and pause act
	 * on the existing player and return early. Every other path wraps currentIndex into range,
	 * releases the old player and prepares a new one for the chosen track. An empty track list
	 * only shows a tip.
	 */
	final synchronized void playAction(int action) {

		if (musicTracks.size() == 0) {
			new TipDialog(this, "Not Music", 0).show();
			return;
		}

		switch (action) {
		case 0:
			// With no track chosen yet, play starts the first track. A paused player is resumed
			// instead of rebuilt. Otherwise play goes on to rebuild the player for currentIndex.
			if (currentIndex == -1) {
				currentIndex = 0;
			} else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				playImage.setImageDrawable(getResources().getDrawable(
						R.drawable.pasue));
				mediaPlayer.start();

				return;
			}
			break;
		case 1:
			// Pausing also removes the notification. If nothing is playing, the code goes on to
			// rebuild the player for currentIndex.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playImage.setImageDrawable(getResources().getDrawable(
						R.drawable.play));
				this.cancelMusicNotification();
				return;
			}
			break;
		case 2:
			if (currentIndex == -1) {
				currentIndex = 0;
			} else {
				currentIndex--;
			}
			break;
		case 3:
			if (currentIndex == -1) {
				currentIndex = 0;
			} else {
				currentIndex++;
			}
			break;
		}

		// Wraps the index both ways. With 5 tracks, next from index 4 gives 5 and becomes 0, and
		// previous from index 0 gives -1 and becomes 4.
		if (currentIndex > musicTracks.size() - 1) {
			currentIndex = 0;
		} else if (currentIndex < 0) {
			currentIndex = musicTracks.size() - 1;
		}
		if (mediaPlayer != null) {
			// Queued progress updates are removed before the old player is released.
			if (handler != null && progressRunnable != null) {
					handler.removeCallbacks(progressRunnable);
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}

		MusicTrack track = (MusicTrack) musicTracks.get(currentIndex);
		Uri pathUri = Uri.parse(track.getPath());

		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Setup failures are logged, and a player that is not prepared is released, not started.
		boolean prepared = false;
		try {
			mediaPlayer.setDataSource(this, pathUri);
			mediaPlayer.prepare();
			prepared = true;
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (!prepared) {
			mediaPlayer.release();
			mediaPlayer = null;
			return;
		}
		
		// Progress polling, the list redraw and the pause icon happen only once prepare has
		// succeeded.
		handler.post(progressRunnable);
		musicAdapter.notifyDataSetChanged();
		playImage.setImageDrawable(getResources().getDrawable(R.drawable.pasue));
		mediaPlayer.start();
		// Total time is read from the prepared player, not from the MediaStore duration stored on
		// the track.
		final String duration = MusicTrack.formatDuration(mediaPlayer
				.getDuration());
		totalTimeText.setText(duration);
		// The old notification is cancelled before the new track's title and artist are posted.
		this.cancelMusicNotification();
		this.showNotification(track.getTitle(), track.getArtist());

		// Completion and error listeners are attached to each new player, since every track change
		// builds a fresh MediaPlayer.
		mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
		mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
	}

	/**
	 * Rebuilds the list around the currently connected device, preferring a fully connected device
	 * over an A2DP-only one. When freshScan is false the list is cleared first, so at most one
	 * entry remains afterwards.
	 */
	final void refreshDevices() {
		if (!freshScan) {
			devices.clear();
		}

		// The default states are 11 for a connected device, 1 for an A2DP-only device and 3 when
		// none is found. A device already listed keeps its stored state through stateOf.
		int state = 3;
		BluetoothDevice device = bluzDevice.getConnectedDevice();

		if (device != null) {
			state = stateOf(device, 11);
		} else {
			device = bluzDevice.getConnectedA2dpDevice();

			if (device != null) {
				state = stateOf(device, 1);
			}
		}

		// findDevice compares by address, so a device already listed is not added again even when
		// it arrives as a different object.
		if (device != null && findDevice(device) == null) {
			devices.add(new BluetoothDeviceEntry(device, state, this));
		}
		deviceAdapter.notifyDataSetChanged();

	}

	/**
	 * Computes the seconds from now until the hour and minute on the time picker, wrapping past
	 * midnight, and sends that count as both values of the timer command. Example: at 22:50 with
	 * 01:10 picked, the hours give 24 - 22 + 1 = 3 and the minutes give 10 + 60 - 50 = 20 and
	 * borrow one hour. That makes 2 h 20 min, so 8400 s is sent.
	 */
	private void setSleepTimer() {

		if (bluzManager == null) {
			new CustomAlertDialog(this).create()
					.setTitle(getString(R.string.hint_text))
					.setMessage(getString(R.string.no_link_error))
					.setNegativeButton(getString(R.string.ok_text),
							new IdleClickListener(this)).show();

			return;
		}
		Date date = new Date(System.currentTimeMillis());
		int timerhour = 0, timerminute = 0;
		if (date.getHours() > timePicker.getCurrentHour()) {
			timerhour = (24 - date.getHours() + timePicker.getCurrentHour());
		} else if (date.getHours() < timePicker.getCurrentHour()) {
			timerhour = timePicker.getCurrentHour() - date.getHours();
		} else {
			timerhour = 0;
		}
		if (date.getMinutes() < timePicker.getCurrentMinute()) {
			timerminute = timePicker.getCurrentMinute() - date.getMinutes();
		} else if (date.getMinutes() > timePicker.getCurrentMinute()) {
			timerminute = timePicker.getCurrentMinute() + 60 - date.getMinutes();
			if (timerhour > 0) {
				timerhour -= 1;
			} else {
				timerhour = 23;
			}
		} else {
			timerminute = 0;
		}
		int timerint = timerhour * 3600 + timerminute * 60;
		// Picking the current hour and minute yields 0, which is rejected with a tip and sends
		// nothing.
		if (timerint <= 0) {
			new TipDialog(this, getString(R.string.time_error), 3).show();
		} else {
			int id = BluzManager.buildKey(4, 0x81);
			bluzManager.sendCustomCommand(id, timerint, timerint, new byte[] {});
			new TipDialog(this, getString(R.string.time_success), 2).show();
			// Minutes are not zero-padded, so 2 h 5 min shows as 2:5 followed by the suffix
			// string.
			timerText.setText(timerhour
					+ ":"
					+ timerminute
					+ getString(R.string.time_success_text_string));
		}
	}

	/**
	 * Opens the rename prompt only when a manager exists. The dialog builder itself is handed to
	 * RenameClickListener, which handles the OK button.
	 */
	private void showRenameDialog() {
		if (bluzManager == null) {
			new CustomAlertDialog(this).create()
					.setTitle(getString(R.string.hint_text))
					.setMessage(getString(R.string.no_link_error))
					.setNegativeButton(getString(R.string.ok_text),
							new PlaceholderClickListener(this)).show();
			return;
		}
		final AlertDialogBuilder dialog = new AlertDialogBuilder(this).create();
		dialog.setTitle(getString(R.string.rename_text));
		dialog.setMessage(getString(R.string.please_text));
		dialog.setNegativeButton(getString(R.string.cancel_text),
				new CancelRenameClickListener(this));
		dialog.setPositiveButton(getString(R.string.ok_text),
				new RenameClickListener(this, dialog));
		dialog.show();

	}

	/**
	 * Sends the timer-cancel command with zero values and resets the timer text. If buildKey
	 * returns -1, a toast is shown and nothing is sent.
	 */
	private void cancelTimer() {

		if (bluzManager == null) {
			new CustomAlertDialog(this).create()
					.setTitle(getString(R.string.hint_text))
					.setMessage(getString(R.string.no_link_error))
					.setNegativeButton(getString(R.string.ok_text),
							new ReservedClickListener(this)).show();

			return;
		}
		int id = BluzManager.buildKey(4, 0x84);
		if (id == -1) {
			Toast.makeText(this, getString(R.string.key_error), Toast.LENGTH_SHORT).show();
		} else {
			bluzManager.sendCustomCommand(id, 0, 0, new byte[] {});

			new TipDialog(this, getString(R.string.time_success_text), 2).show();

			timerText.setText(getString(R.string.not_set_time_text_string));
		}
	}

	/**
	 * Start position of the volume popup's seek bar, whose range is 0 to 31.
	 */
	int volumeLevel;

	/**
	 * Shows a focusable popup below the volume icon, holding a seek bar from 0 to 31.
	 * VolumeSeekBarListener handles its changes.
	 */
	private void showVolumePopup() {

		if (bluzManager == null) {
			new CustomAlertDialog(this).create()
					.setTitle(getString(R.string.hint_text))
					.setMessage(getString(R.string.no_link_error))
					.setNegativeButton(getString(R.string.ok_text),
							new SilentClickListener(this)).show();
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.popwind, null);
		PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.pop_sound_seekbar);
		seekBar.setMax(31);
		seekBar.setProgress(volumeLevel);
		seekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));

		popupWindow.setBackgroundDrawable(new PaintDrawable(getResources()
				.getColor(R.color.toolbar_text_cheoose)));

		popupWindow.setOutsideTouchable(false);
		popupWindow.showAsDropDown(volumeImage);

	}

	/**
	 * Refills musicTracks from the external audio MediaStore, keeping only rows whose file exists
	 * and whose size exceeds 1048576 bytes. A null cursor leaves the list empty and shows a tip.
	 */
	private void loadMusicTracks() {
		musicTracks.clear();

		ContentResolver contentResolver = getContentResolver();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA };

		Cursor result = contentResolver.query(uri, projection, null, null, null);

		if (result != null) {
			// The cursor starts before the first row, so each moveToNext lands on row i.
			for (int i = 0; i < result.getCount(); i++) {
				result.moveToNext();
				long id = result.getLong(result
						.getColumnIndex(MediaStore.Audio.Media._ID));
				long duration = result.getLong(result
						.getColumnIndex(MediaStore.Audio.Media.DURATION));
				String artist = result.getString(result
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				String title = result.getString(result
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				String album = result.getString(result
						.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				long size = result.getLong(result
						.getColumnIndex(MediaStore.Audio.Media.SIZE));
				String path = result.getString(result
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				// only files that exist and are larger than 1 MB
				if (new File(path).exists() && size > 1024 * 1024) {
					MusicTrack track = new MusicTrack();
					track.setId(id);
					track.setTitle(title);
					track.setArtist(artist);
					track.setAlbum(album);
					track.setSize(size);
					track.setPath(path);
					track.setDuration(duration);
					musicTracks.add(track);
				}
			}
			result.close();
		} else {
			new TipDialog(this, getString(R.string.no_music), 1).show();
		}
	}

	/**
	 * Builds the manager only when a device is present. With no device it clears the manager, so
	 * later actions show the no-link dialog.
	 */
	final void createBluzManager() {
		if (bluzDevice == null) {
			bluzManager = null;
		} else {
			bluzManager = new BluzManager(this, bluzDevice,
					new ManagerReadyListener(this));
		}
	}

	/**
	 * Registers VolumeChangeListener on the manager for global UI changes. Without a manager only
	 * an error toast appears.
	 */
	final void setupUiListener() {
		if (bluzManager == null) {
			Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
		} else {
			bluzManager
					.setOnGlobalUIChangedListener(new VolumeChangeListener(
							this));
		}
	}

	/**
	 * Keeps the non-cancelable dialog in the dialog field so that dismissLinkErrorDialog, called
	 * from onPause, can close it. Its positive button goes to BluetoothSettingsClickListener.
	 */
	final void showLinkErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.hint_text));
		builder.setMessage(getString(R.string.link_error));
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.setting_text),
				new BluetoothSettingsClickListener(this));
		builder.setNegativeButton(android.R.string.cancel,
				new ConfirmClickListener(this));
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Does nothing when no link error dialog is stored. It clears the field after dismissing, so a
	 * repeated call is a no-op.
	 */
	final void dismissLinkErrorDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * DisconnectClickListener handles OK. This dialog is not stored, so onPause does not dismiss
	 * it.
	 */
	final void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.hint_text));
		builder.setMessage(getString(R.string.sure_text));
		builder.setPositiveButton(getString(R.string.ok_text),
				new DisconnectClickListener(this));
		builder.setNegativeButton(getString(R.string.cancel_text),
				new DismissClickListener(this));
		builder.create().show();
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new PagerPageChangeListener(this);

	/**
	 * Setting freshScan to false makes refreshDevices clear the list. The retry count restarts
	 * before discovery begins.
	 */
	private void startScan() {
		freshScan = false;
		retryCount = 0;
		refreshDevices();
		bluzDevice.startDiscovery();
	}

	/**
	 * A first back press only sets the flag, shows a toast and sends exitHandler an empty message
	 * 2000 ms later. A back press while the flag is still set finishes the activity.
	 */
	private void handleBackPress() {
		if (!exitKeyPressed) {
			exitKeyPressed = true;
			Toast.makeText(getApplicationContext(), R.string.exit_text, Toast.LENGTH_SHORT).show();
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

	/**
	 * When Bluetooth is on it always starts a scan, and a manual refresh with no listed devices
	 * may also show the link error dialog. When the model string contains the given text,
	 * Bluetooth is enabled directly. Otherwise the system enable request starts with code 100,
	 * which onActivityResult handles.
	 */
	public void checkBluetooth(boolean manual) {
		if (bluzDevice.isEnabled()) {
			if (manual && devices.size() == 0) {
				// A press counts only if more than 2000 ms have passed since the last counted one,
				// and the dialog shows only if that gap is under 5000 ms. Presses at T and T+3 s
				// show the dialog on the second. A press at T+1 s is ignored and does not move the
				// timestamp. The very first press compares with 0 and only records the time.
				long delta = System.currentTimeMillis() - lastManualRefresh;
				
				if (delta > 2000) {
					lastManualRefresh = System.currentTimeMillis();
					if (delta < 5000) {
						showLinkErrorDialog();
					}
				}
			}

			startScan();
		} else if (Build.MODEL.contains("SM-N9006")) {
			bluzDevice.enable();
			startScan();
		} else {
			startActivityForResult(new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE), 100);
		}
	}

	/**
	 * Creates the device through BluzDeviceFactory on the first call and returns that same
	 * instance until onDestroy clears it.
	 */
	public IBluzDevice getBluzDevice() {
		if (bluzDevice == null) {
			bluzDevice = BluzDeviceFactory.getDevice(this);
		}

		return bluzDevice;
	}

	public void cancelMusicNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 is the Bluetooth enable request from checkBluetooth: approval starts a scan and
		// refusal closes the activity.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				startScan();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				finish();
			}
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

	}

	@Override
	public void onClick(View view) {
		// Toolbar items map to pager pages 0 to 4 in the order onCreate added them. Color buttons,
		// mode buttons, player controls and settings buttons each call their own handler.
		switch (view.getId()) {
		case R.id.toolbar_link:
			viewPager.setCurrentItem(0);
			break;
		case R.id.toolbar_music:
			viewPager.setCurrentItem(1);
			break;
		case R.id.toolbar_lamp:
			viewPager.setCurrentItem(2);
			break;
		case R.id.toolbar_open:
			viewPager.setCurrentItem(3);
			break;
		case R.id.toolbar_setting:
			viewPager.setCurrentItem(4);
			break;
		case R.id.mycolor_button_01:
			applyColor(Color.rgb(0xff, 0, 0));
			break;
		case R.id.mycolor_button_02:
			applyColor(getResources().getColor(R.color.orange));
			break;
		case R.id.mycolor_button_03:
			applyColor(getResources().getColor(R.color.yellow));
			break;
		case R.id.mycolor_button_04:
			applyColor(getResources().getColor(R.color.gree));
			break;
		case R.id.mycolor_button_05:
			applyColor(getResources().getColor(R.color.cyan));
			break;
		case R.id.mycolor_button_06:
			applyColor(getResources().getColor(R.color.blue));
			break;
		case R.id.mycolor_button_07:
			applyColor(getResources().getColor(R.color.purper));
			break;
		case R.id.burner_custem_control:
			setAutoMode(false);
			break;
		case R.id.burner_auto_control:
			setAutoMode(true);
			break;
		case R.id.fragment_refresh_bluetooth:
			checkBluetooth(true);
			break;
		case R.id.music_rewind:
			playAction(2);
			break;
		case R.id.music_play:
			// The play button toggles: it pauses while playing, and otherwise plays or resumes.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				this.playAction(1);
			} else {
				this.playAction(0);
			}
			break;
		case R.id.music_foward:
			playAction(3);
			break;
		case R.id.push_volue_sound_image:
			showVolumePopup();
			break;
		case R.id.Setting_Rename_Button:
			showRenameDialog();
			break;
		case R.id.setting_Time_Close_Button:
			setSleepTimer();
			break;
		case R.id.setting_Time_Concel_Button:
			cancelTimer();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		titleText = (TextView) findViewById(R.id.main_title_textView);
		linkLabel = (TextView) findViewById(R.id.toolbar_LinkBluetooth_TextView);
		musicLabel = (TextView) findViewById(R.id.toolbar_MusicList_TextView);
		lampLabel = (TextView) findViewById(R.id.toolbar_lampColor_TextView);
		openLabel = (TextView) findViewById(R.id.toolbar_LightOpen_TextView);
		settingLabel = (TextView) findViewById(R.id.toolbar_SettingTime_TextView);
		linkIcon = (ImageView) findViewById(R.id.toolbar_LinkBluetooth_ImageView);
		musicIcon = (ImageView) findViewById(R.id.toolbar_MusicList_ImageView);
		lampIcon = (ImageView) findViewById(R.id.toolbar_LampColor_ImageView);
		openIcon = (ImageView) findViewById(R.id.toolbar_OpenLight_ImageView);
		settingIcon = (ImageView) findViewById(R.id.toolbar_SettingTime_ImageView);

		// Created before loadMusicTracks, which clears and fills it, and before MusicListAdapter
		// wraps it.
		musicTracks = new ArrayList();
		
		viewPager = (CustomViewPager) findViewById(R.id.vPager);
		linkPage = LayoutInflater.from(this).inflate(R.layout.fragment_bluetooth,
				null);
		deviceListView = (ListView) linkPage
				.findViewById(R.id.fragment_bluetooth_list);
		
		refreshButton = (ImageView) linkPage
				.findViewById(R.id.fragment_refresh_bluetooth);
		refreshButton.setOnClickListener(this);
		searchProgress = (ProgressBar) linkPage
				.findViewById(R.id.bluetooth_searchProgressBar);
		musicPage = LayoutInflater.from(this).inflate(R.layout.fragment_music,
				null);
		musicListView = (ListView) musicPage
				.findViewById(R.id.fragment_music_listView);
		

		playImage = (ImageView) musicPage.findViewById(R.id.music_play);
		playImage.setOnClickListener(this);
		forwardImage = (ImageView) musicPage.findViewById(R.id.music_foward);
		forwardImage.setOnClickListener(this);
		rewindImage = (ImageView) musicPage.findViewById(R.id.music_rewind);
		rewindImage.setOnClickListener(this);
		volumeImage = (ImageView) musicPage
				.findViewById(R.id.push_volue_sound_image);
		volumeImage.setOnClickListener(this);
		currentTimeText = (TextView) musicPage.findViewById(R.id.current_Time);
		totalTimeText = (TextView) musicPage.findViewById(R.id.total_Time);
		playSeekBar = (SeekBar) musicPage.findViewById(R.id.play_SeekBar);
		playSeekBar.setThumbOffset(0);
		playSeekBar.setOnSeekBarChangeListener(new  MusicSeekBarListener(this));
		
		blubPage = LayoutInflater.from(this).inflate(R.layout.fragment_blub,
				null);
		customButton = (Button) blubPage
				.findViewById(R.id.burner_custem_control);
		customButton.setOnClickListener(this);
		autoButton = (Button) blubPage.findViewById(R.id.burner_auto_control);
		autoButton.setOnClickListener(this);
		colorButton1 = (Button) blubPage.findViewById(R.id.mycolor_button_01);
		colorButton1.setOnClickListener(this);
		colorButton2 = (Button) blubPage.findViewById(R.id.mycolor_button_02);
		colorButton2.setOnClickListener(this);
		colorButton3 = (Button) blubPage.findViewById(R.id.mycolor_button_03);
		colorButton3.setOnClickListener(this);
		colorButton4 = (Button) blubPage.findViewById(R.id.mycolor_button_04);
		colorButton4.setOnClickListener(this);
		colorButton5 = (Button) blubPage.findViewById(R.id.mycolor_button_05);
		colorButton5.setOnClickListener(this);
		colorButton6 = (Button) blubPage.findViewById(R.id.mycolor_button_06);
		colorButton6.setOnClickListener(this);
		colorButton7 = (Button) blubPage.findViewById(R.id.mycolor_button_07);
		colorButton7.setOnClickListener(this);
		colorPicker = (ColorPicker) blubPage
				.findViewById(R.id.push_burner_colorpicker);
		colorPicker.setOnColorChangeListener(new  ColorCommandListener(this));
		colorPicker.setOnLightChangeListener(new  LightCommandListener(this));
		openPage = LayoutInflater.from(this).inflate(R.layout.fragment_open,
				null);
		
		openToggle = (ToggleButton) openPage.findViewById(R.id.lightbutton);
		openToggle.setChecked(true);
		openToggle.setOnCheckedChangeListener(new LightSwitchListener(this));
		openImage = (ImageView) openPage.findViewById(R.id.light_Open_imageView);
		settingPage = LayoutInflater.from(this).inflate(R.layout.fragment_setting, null);
		renameButton = (Button)settingPage.findViewById(R.id.Setting_Rename_Button);
		renameButton.setOnClickListener(this);
		
		timerText = (TextView) settingPage.findViewById(R.id.timer_set_text);
		timeCloseButton = (Button)settingPage.findViewById(R.id.setting_Time_Close_Button);
		timeCloseButton.setOnClickListener(this);
		timeCancelButton = (Button)settingPage.findViewById(R.id.setting_Time_Concel_Button);
		timeCancelButton.setOnClickListener(this);
		timePicker = (TimePicker) settingPage.findViewById(R.id.clock_close_time);
		timePicker.setIs24HourView(true);
		
		// This page order defines the indices used by onClick and selectTab: 0 devices, 1 music, 2
		// lamp, 3 toggle, 4 settings.
		pages = new ArrayList();
		pages.add(linkPage);
		pages.add(musicPage);
		pages.add(blubPage);
		pages.add(openPage);
		pages.add(settingPage);
		pagerAdapter = new ViewPagerAdapter(this, pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setEnabled(false);
		linkTab = (LinearLayout) findViewById(R.id.toolbar_link);
		linkTab.setOnClickListener(this);
		musicTab = (LinearLayout) findViewById(R.id.toolbar_music);
		musicTab.setOnClickListener(this);
		lampTab = (LinearLayout) findViewById(R.id.toolbar_lamp);
		lampTab.setOnClickListener(this);
		openTab = (LinearLayout) findViewById(R.id.toolbar_open);
		openTab.setOnClickListener(this);
		settingTab = (LinearLayout) findViewById(R.id.toolbar_setting);
		settingTab.setOnClickListener(this);

		deviceAdapter = new SwingBottomInAnimationAdapter(
				new BluetoothDeviceListAdapter(this, devices));
		deviceAdapter.setAbsListView(deviceListView);
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(new DeviceListItemClickListener(this));
		deviceListView.setOnItemLongClickListener(itemLongClickListener);
		// The connection and discovery listeners are set before onResume calls checkBluetooth and
		// starts a scan.
		bluzDevice = getBluzDevice();
		bluzDevice.setOnConnectionListener(connectionListener);
		bluzDevice.setOnDiscoveryListener(discoveryListener);
		loadMusicTracks();
		musicAdapter = new AlphaInAnimationAdapter(new MusicListAdapter(musicTracks, this));
		musicAdapter.setAbsListView(musicListView);
		musicListView.setAdapter(musicAdapter);
		musicListView.setOnItemClickListener(new PlaylistItemClickListener(this));

		phoneListener = new PhoneCallStateListener(this);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// These three actions match the ones the notification buttons broadcast in
		// showNotification.
		controlReceiver = new MediaFlagReceiver(this);
		IntentFilter controlFilter = new IntentFilter();
		controlFilter.addAction("com.example.pause.broadcast");
		controlFilter.addAction("com.example.next.broadcast");
		controlFilter.addAction("com.example.broadcast");
		registerReceiver(controlReceiver, controlFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Progress updates are removed only while playing. The next block then stops a playing
		// player and releases any player.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			if (handler != null && progressRunnable != null) {
				handler.removeCallbacks(progressRunnable);
		     }
		}

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}

			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The receiver registered in onCreate is unregistered, and the phone listener is detached
		// with LISTEN_NONE.
		if (controlReceiver != null) {
			unregisterReceiver(controlReceiver);
		}
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);

		cancelMusicNotification();

		// Listeners are detached before the device and the manager are each released and nulled.
		if (bluzDevice != null) {
			bluzDevice.setOnDiscoveryListener(null);
			bluzDevice.setOnConnectionListener(null);
			bluzDevice.release();
			bluzDevice = null;
		}

		if (bluzManager != null) {
			bluzManager.setOnGlobalUIChangedListener(null);
			bluzManager.release();
			bluzManager = null;
		}

		if (audioManager != null) {
			audioManager.abandonAudioFocus(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to handleBackPress without calling the default handler, so handled stays
		// false; all other keys go to the superclass.
		boolean handled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBackPress();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Progress updates stop with the activity only while music is playing, and onResume
		// reposts them under the same condition.
		if (handler != null && progressRunnable != null) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				handler.removeCallbacks(progressRunnable);
		    }
		}
		dismissLinkErrorDialog();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume rechecks Bluetooth and, when it is on, clears the device list and scans
		// again.
		checkBluetooth(false);

		// Redraws the music list when the activity returns.
		if (musicAdapter != null) {
			musicAdapter.notifyDataSetChanged();
		}
		
		if (handler != null && progressRunnable != null) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				handler.post(progressRunnable);
			}
	    }
	}
}
