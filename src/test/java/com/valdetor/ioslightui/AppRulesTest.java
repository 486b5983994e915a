/*
 * Covers the rules and error paths behind the app's jobs. sendsNothing compares the lamp's custom
 * command count before and after an action, allowing 300 ms for anything in flight. tip searches
 * the direct children of the content view for a message with the given text, which is how shown
 * tips are found. start builds a fresh Host and lamp state for each test, and connect adds
 * discovery and a tap on row 0, then waits for mode 3.
 */
package com.valdetor.ioslightui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valdetor.ioslightui.Host.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths under the app's jobs: timer, rename, retries, refresh, hints. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
	private Host host;
	private MainActivity main;

	@Before
	public void setUp() {
		// The static track index is reset so no test inherits another's track.
		MainActivity.currentIndex = -1;
	}

	private void start() throws Exception {
		host = new Host();
		host.speaker.setLamp(0x102030, 3, 0x50);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void connect() throws Exception {
		start();
		host.discover(main);
		Host.idle(100);
		tap();
		until(() -> main.mode == 3);
	}

	private void tap() {
		((ListView) main.findViewById(R.id.fragment_bluetooth_list))
				.performItemClick(null, 0, 0);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	/** Whether a tip with this text lies over the content now. */
	private boolean tip(String text) {
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			// A child without an android.R.id.message view gives null and is skipped.
			TextView message = (TextView) content.getChildAt(i).findViewById(android.R.id.message);
			if (message != null && text.equals(message.getText().toString()))
				return true;
		}
		return false;
	}

	/** Runs the action and checks that no command reached the lamp. */
	private void sendsNothing(Runnable action) {
		// Counts custom commands on the lamp, so an action that sends anything makes the counts
		// differ.
		int sent = host.speaker.getCustomCommandCount();
		action.run();
		Host.idle(300);
		assertEquals(sent, host.speaker.getCustomCommandCount());
	}

	@Test
	public void sleepTimerWrapsPastMidnightAndRefusesZero() throws Exception {
		connect();
		click(R.id.toolbar_setting);
		TimePicker picker = (TimePicker) main.findViewById(R.id.clock_close_time);
		Host.awayFromMinuteEnd();
		Calendar now = Calendar.getInstance();
		// Picking the current time asks for a zero-length timer, which is refused with the
		// time_error tip.
		picker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(now.get(Calendar.MINUTE));
		sendsNothing(() -> click(R.id.setting_Time_Close_Button));
		assertTrue(tip(main.getString(R.string.time_error)));

		// 90 minutes before now is 22 h 30 min ahead, on the next day
		now.add(Calendar.MINUTE, -90);
		picker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(now.get(Calendar.MINUTE));
		click(R.id.setting_Time_Close_Button);
		// 22 h 30 min is 22 × 3600 + 30 × 60 = 81000 s.
		until(() -> host.speaker.getTimerSeconds() == 22 * 3600 + 30 * 60);
	}

	@Test
	public void renameRefusesOver56BytesAndPadsShortNames() throws Exception {
		connect();
		click(R.id.toolbar_setting);
		// Eleven "Lamp " and an "L" make 56 one-byte characters, the most accepted. One more "L"
		// makes 57 and is refused.
		String longest = "Lamp ".repeat(11) + "L";
		sendsNothing(() -> rename(longest + "L"));
		assertTrue(tip(main.getString(R.string.name_blue_error)));
		rename(longest);
		until(() -> longest.equals(host.speaker.getName()));
		rename("Lamp");
		// A short name arrives padded: "Lamp" reads back followed by three spaces.
		until(() -> "Lamp   ".equals(host.speaker.getName()));
	}

	private void rename(String name) {
		click(R.id.Setting_Rename_Button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_input_msg)).setText(name);
		dialog.findViewById(R.id.edit_btn_pos).performClick();
	}

	@Test
	public void failingConnectIsRetriedFiveTimesThenToasts() throws Exception {
		start();
		host.discover(main);
		Host.idle(100);
		// Closing the lamp's socket makes every connect attempt fail.
		host.lamp.createRfcommSocketToServiceRecord(Host.SPP).close();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		tap();
		String fail = main.getString(R.string.connection_connect_data_fail);
		int attempts = 0, last = 0;
		// Runs the looper one task at a time so each entry into state 12 is seen. It sleeps 1 ms
		// when the looper is idle so background work can post, for at most 5000 steps or until the
		// failure toast shows.
		for (int i = 0; i < 5000 && !fail.equals(ShadowToast.getTextOfLatestToast()); i++) {
			if (looper.isIdle()) {
				Thread.sleep(1);
				continue;
			}
			looper.runOneTask();
			int state = main.devices.get(0).getState();
			if (state == 12 && last != 12)
				attempts++;
			last = state;
		}
		// Six attempts: the first and five retries.
		assertEquals(6, attempts);
		assertEquals(fail, ShadowToast.getTextOfLatestToast());
		assertNull(main.bluzManager);
	}

	@Test
	public void audioLinkAndPairingBroadcastsShowOnTheRow() throws Exception {
		start();
		host.discover(main);
		// Each row pairs a broadcast state with the row text it should give, and -1 selects a
		// bond-state broadcast instead of an A2DP one.
		int[][] broadcasts = { { BluetoothProfile.STATE_CONNECTING, R.string.a2dp_connectioning },
				{ BluetoothProfile.STATE_CONNECTED, R.string.a2dp_connectioned },
				{ -1, R.string.blue_pair } };
		for (int[] b : broadcasts) {
			Intent intent = b[0] < 0
					? new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
							.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDING)
					: new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
							.putExtra(BluetoothProfile.EXTRA_STATE, b[0]);
			// The broadcast names the lamp, so it is row 0 that updates.
			main.sendBroadcast(intent.putExtra(BluetoothDevice.EXTRA_DEVICE, host.lamp));
			Host.idle(100);
			assertEquals(main.getString(b[1]), ((TextView) ((ListView) main.findViewById(
					R.id.fragment_bluetooth_list)).getChildAt(0).findViewById(R.id.buletooth_state_TextView))
					.getText().toString());
		}
	}

	@Test
	public void refreshOnEmptyListShowsLinkErrorOnlyTwoToFiveSecondsLater() throws Exception {
		start();
		click(R.id.fragment_refresh_bluetooth);
		// A refresh 1 s after the first shows no error, and one 3 s after the first shows
		// link_error.
		Host.idle(1000);
		click(R.id.fragment_refresh_bluetooth);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Host.idle(2000);
		click(R.id.fragment_refresh_bluetooth);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.link_error),
				shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void formatDurationGivesMinutesOrHours() {
		// Below 1 s the time rounds down to "00:00", and below an hour it shows mm:ss. From
		// 3600000 ms hours are added: 3725000 ms is 1 h 2 min 5 s.
		assertEquals("00:00", MusicTrack.formatDuration(999));
		assertEquals("01:05", MusicTrack.formatDuration(65000));
		assertEquals("59:59", MusicTrack.formatDuration(3599999));
		assertEquals("01:00:00", MusicTrack.formatDuration(3600000));
		assertEquals("01:02:05", MusicTrack.formatDuration(3725000));
	}

	@Test
	public void colourWithoutLinkShowsTheNoLinkHint() throws Exception {
		start();
		click(R.id.toolbar_lamp);
		// With no link, a colour button shows the no_link_error dialog.
		click(R.id.mycolor_button_01);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.no_link_error),
				((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
	}

	@Test
	public void withoutAMediaStorePlayTellsThereIsNoMusic() throws Exception {
		new Host();
		// A null provider for the MediaStore authority makes the activity show the no_music tip
		// when it starts.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(tip(main.getString(R.string.no_music)));
		click(R.id.toolbar_music);
		click(R.id.music_play);
		// tips queue: this one shows once the first has gone
		until(() -> tip("Not Music"));
		// No track is selected and the activity stays open.
		assertEquals(-1, MainActivity.currentIndex);
		assertFalse(main.isFinishing());
	}

	@Test
	public void lightLevelSetBeforeLayoutHoldsAfterIt() throws Exception {
		ColorPicker picker = new ColorPicker(RuntimeEnvironment.getApplication());
		// The light level is set before the picker has a size.
		picker.setLight(0);
		picker.layout(0, 0, 500, 520);
		// grayMarkerX is private and is read by reflection.
		Field marker = ColorPicker.class.getDeclaredField("grayMarkerX");
		marker.setAccessible(true);
		// level 0 sits at the right end of the bar, which spans 50 to 450
		assertEquals(450f, marker.getFloat(picker), 0.01f);
	}

	@Test
	public void stickyTipStaysUntilItsRemoveButtonIsClicked() throws Exception {
		start();
		// After 5 s the tip is still there, and only its remove button takes it away.
		new TipDialog(main, "Sticky", 4).show();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		main.findViewById(R.id.remove_btn).performClick();
		Host.idle(0);
		assertNull(main.findViewById(R.id.remove_btn));
	}
}
