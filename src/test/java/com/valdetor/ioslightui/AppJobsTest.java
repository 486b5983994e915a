/*
 * Drives the app's activities through their real views under Robolectric. Host supplies the
 * Bluetooth adapter, the discoverable lamp device and the LampSpeaker behind it. setUp resets the
 * static track index and sets the lamp's colour, mode and brightness. start builds MainActivity,
 * and connect then discovers the lamp, taps its row and waits for main.mode to reach 3. Tests
 * check the app's views and fields, then wait with Host.until for the LampSpeaker to show what
 * arrived.
 */
package com.valdetor.ioslightui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valdetor.ioslightui.Host.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** One test a job (the app's jobs 1 to 10), through the real views. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
	private Host host;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// currentIndex is static and outlives an activity, so each test starts from -1.
		MainActivity.currentIndex = -1;
		host = new Host();
		// Colour 0x102030, mode 3 and brightness 0x50. job5 and job6 read these values back.
		host.speaker.setLamp(0x102030, 3, 0x50);
	}

	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void connect() {
		start();
		host.discover(main);
		// 100 ms lets the discovered device reach the list before its row is tapped.
		Host.idle(100);
		list().performItemClick(null, 0, 0);
		until(() -> main.mode == 3);
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.fragment_bluetooth_list);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void job1SplashOpensMainAndTabsSwitchPageTitleAndLitTab() {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The splash starts MainActivity only after a delay, so this waits until the start is
		// recorded.
		until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		int[] tabs = { R.id.toolbar_setting, R.id.toolbar_open, R.id.toolbar_lamp,
				R.id.toolbar_music, R.id.toolbar_link };
		int[] titles = { R.string.setting_text, R.string.open_text, R.string.lamp_text,
				R.string.music_text, R.string.link_text };
		int[] labels = { R.id.toolbar_SettingTime_TextView, R.id.toolbar_LightOpen_TextView,
				R.id.toolbar_lampColor_TextView, R.id.toolbar_MusicList_TextView,
				R.id.toolbar_LinkBluetooth_TextView };
		int lit = main.getResources().getColor(R.color.toolbar_text_cheoose);
		int off = main.getResources().getColor(R.color.toolbar_text);
		for (int i = 0; i < tabs.length; i++) {
			click(tabs[i]);
			// Tab i shows page 4 - i, so the tabs run in the reverse order of the pages.
			assertEquals(4 - i, main.viewPager.getCurrentItem());
			assertEquals(main.getString(titles[i]),
					((TextView) main.findViewById(R.id.main_title_textView)).getText().toString());
			// Only the label of the tab just clicked uses the lit colour.
			for (int j = 0; j < labels.length; j++)
				assertEquals(i == j ? lit : off,
						((TextView) main.findViewById(labels[j])).getCurrentTextColor());
		}
	}

	@Test
	public void job2ScanListsLampWithProgressAndBluetoothOffAsksToEnable() {
		start();
		// Discovery starts as soon as the activity is up, and refresh restarts it after a cancel.
		assertTrue(host.adapter.isDiscovering());
		host.adapter.cancelDiscovery();
		click(R.id.fragment_refresh_bluetooth);
		assertTrue(host.adapter.isDiscovering());
		host.discover(main);
		View progress = main.findViewById(R.id.bluetooth_searchProgressBar);
		// After discovery the progress bar is hidden, and the next discovery-started broadcast
		// shows it again.
		assertEquals(View.INVISIBLE, progress.getVisibility());
		Host.idle(100);
		View row = list().getChildAt(0);
		assertEquals(Host.LAMP_NAME, text(row, R.id.buletooth_name));
		assertEquals(main.getString(R.string.a2dp_deconnection),
				text(row, R.id.buletooth_state_TextView));
		main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		Host.idle(0);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The new scan still shows one row.
		assertEquals(1, list().getAdapter().getCount());

		// With the adapter off, refresh asks for it to be enabled, and a cancelled answer finishes
		// the activity.
		shadowOf(host.adapter).setEnabled(false);
		click(R.id.fragment_refresh_bluetooth);
		Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void job3TapConnectsAndLongPressDisconnects() {
		connect();
		assertEquals(11, main.devices.get(0).getState());
		assertNotNull(main.bluzManager);
		assertEquals(1, main.viewPager.getCurrentItem());
		// The lamp's 0x102030 appears in the picker as red 0x10, green 0x30, blue 0x20, so its
		// middle and low bytes trade places.
		assertEquals(Color.rgb(0x10, 0x30, 0x20), main.colorPicker.getColor());
		// The system time reaches the lamp as part of connecting.
		assertTrue(host.speaker.getSystemTime().length > 0);
		Host.idle(100);
		assertEquals(main.getString(R.string.spp_connectioned),
				text(list().getChildAt(0), R.id.buletooth_state_TextView));

		ListView list = list();
		// A long press opens a confirm dialog, and its positive button disconnects, clears
		// bluzManager and moves back to page 0.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		until(() -> main.devices.get(0).getState() == 13);
		assertNull(main.bluzManager);
		assertEquals(0, main.viewPager.getCurrentItem());
	}

	@Test
	public void job4PlaysTheBigTracksWithButtonsNotificationAndCallPause() {
		// Registers durations of 180000 and 181000 ms for the two files, which show as "03:00" and
		// "03:01".
		File dir = new File(System.getProperty("java.io.tmpdir"), "ioslight-audio");
		for (int i = 0; i < 2; i++)
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource(new File(dir, "track" + i + ".mp3").getPath()),
					new ShadowMediaPlayer.MediaInfo(180000 + i * 1000, 0));
		start();
		click(R.id.toolbar_music);
		ListView songs = (ListView) main.findViewById(R.id.fragment_music_listView);
		assertEquals(2, songs.getAdapter().getCount());
		assertEquals("Blue Hour", ((MusicTrack) songs.getAdapter().getItem(1)).getTitle());
		NotificationManager notes = (NotificationManager) main
				.getSystemService(Context.NOTIFICATION_SERVICE);
		TextView total = (TextView) main.findViewById(R.id.total_Time);

		click(R.id.music_play);
		assertTrue(main.mediaPlayer.isPlaying());
		// Playing posts one notification, and stopping removes it.
		assertEquals(1, shadowOf(notes).size());
		click(R.id.music_foward);
		assertEquals(1, MainActivity.currentIndex);
		assertEquals("03:01", total.getText().toString());
		click(R.id.music_rewind);
		assertEquals(0, MainActivity.currentIndex);
		assertEquals("03:00", total.getText().toString());
		click(R.id.music_play);
		assertFalse(main.mediaPlayer.isPlaying());
		assertEquals(0, shadowOf(notes).size());

		// FLAG 1 toggles play, FLAG 2 moves to the next track and FLAG 3 moves back.
		main.sendBroadcast(new Intent("com.example.pause.broadcast").putExtra("FLAG", 1));
		Host.idle(0);
		assertTrue(main.mediaPlayer.isPlaying());
		main.sendBroadcast(new Intent("com.example.next.broadcast").putExtra("FLAG", 2));
		Host.idle(0);
		assertEquals(1, MainActivity.currentIndex);
		main.sendBroadcast(new Intent("com.example.broadcast").putExtra("FLAG", 3));
		Host.idle(0);
		assertEquals(0, MainActivity.currentIndex);
		assertTrue(main.mediaPlayer.isPlaying());

		TelephonyManager phone = (TelephonyManager) main
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Host.idle(0);
		assertFalse(main.mediaPlayer.isPlaying());
	}

	@Test
	public void job5ColourButtonReachesTheLampAndAutoBlocksIt() {
		connect();
		click(R.id.toolbar_lamp);
		click(R.id.mycolor_button_02);
		// Colour button 02 sends 0xFF0080 in mode 0 and leaves brightness at 0x50.
		until(() -> host.speaker.getLampColour() == 0xFF0080);
		assertEquals(0, host.speaker.getLampMode());
		assertEquals(0x50, host.speaker.getBrightness());
		// Auto sets brightness 0x51, and while it is on a colour button sends no command. Custom
		// returns brightness to 0x50.
		click(R.id.burner_auto_control);
		until(() -> host.speaker.getBrightness() == 0x51);
		int sent = host.speaker.getCustomCommandCount();
		click(R.id.mycolor_button_04);
		Host.idle(300);
		assertEquals(sent, host.speaker.getCustomCommandCount());
		click(R.id.burner_custem_control);
		until(() -> host.speaker.getBrightness() == 0x50);
	}

	@Test
	public void job6OpenTabTogglesTheLight() {
		connect();
		click(R.id.toolbar_open);
		ToggleButton toggle = (ToggleButton) main.findViewById(R.id.lightbutton);
		// The toggle starts checked. Off and then on restores the colour and mode from setUp.
		assertTrue(toggle.isChecked());
		toggle.performClick();
		until(() -> !host.speaker.isLightOn());
		toggle.performClick();
		until(host.speaker::isLightOn);
		assertEquals(0x102030, host.speaker.getLampColour());
		assertEquals(3, host.speaker.getLampMode());
	}

	@Test
	public void job7RenameDialogReachesTheLamp() {
		connect();
		click(R.id.toolbar_setting);
		click(R.id.Setting_Rename_Button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_input_msg)).setText("Night Lamp");
		dialog.findViewById(R.id.edit_btn_pos).performClick();
		// The positive button closes the dialog before the name reaches the lamp.
		assertFalse(dialog.isShowing());
		until(() -> "Night Lamp".equals(host.speaker.getName()));
	}

	@Test
	public void job8SleepTimerSetAndCancelReachTheLamp() {
		connect();
		click(R.id.toolbar_setting);
		TimePicker picker = (TimePicker) main.findViewById(R.id.clock_close_time);
		// Keeps the minute from changing between reading the clock and the click.
		Host.awayFromMinuteEnd();
		Calendar now = Calendar.getInstance();
		// Two hours ahead at the same minute is 7200 s, and % 24 keeps the hour valid after 22:00.
		picker.setCurrentHour((now.get(Calendar.HOUR_OF_DAY) + 2) % 24);
		picker.setCurrentMinute(now.get(Calendar.MINUTE));
		click(R.id.setting_Time_Close_Button);
		until(() -> host.speaker.getTimerSeconds() == 7200);
		click(R.id.setting_Time_Concel_Button);
		until(() -> host.speaker.getTimerSeconds() == 0);
	}

	@Test
	public void job9VolumePopupSendsTheVolumeAndShowsTheLampsVolume() {
		connect();
		// The bar starts at the lamp's volume, 16.
		until(() -> main.volumeLevel == 16);
		click(R.id.push_volue_sound_image);
		SeekBar bar = (SeekBar) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.pop_sound_seekbar);
		assertEquals(16, bar.getProgress());
		long t = SystemClock.uptimeMillis();
		// x = 5000 lies past the bar's end, so the tap sets the maximum, 31.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5000, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5000, 1, 0));
		assertEquals(31, bar.getProgress());
		until(() -> host.speaker.getVolume() == 31);
	}

	@Test
	public void job10BackTwiceWithinTwoSecondsLeaves() {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the exit toast.
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.exit_text), ShadowToast.getTextOfLatestToast());
		// After 2.1 s the next press counts as a first press again, and the third, close behind
		// it, finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
