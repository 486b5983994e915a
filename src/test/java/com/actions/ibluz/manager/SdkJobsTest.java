/*
 * Runs the SDK jobs from end to end. BluzDeviceFactory's device connects over Robolectric's
 * shadowed RFCOMM socket to Host's lamp, a real BluzManager and its sub managers drive the
 * protocol, and Host's LampSpeaker records what arrives. Each test logs callbacks as strings and
 * waits with Host.until for the entries it expects. It then checks both the log and the state the
 * LampSpeaker holds. connect, global and hotplug are package-visible helpers that ManagerRulesTest
 * also uses.
 */
package com.actions.ibluz.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.valdetor.ioslightui.Host.until;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;

import com.actions.ibluz.client.ByteCodec;
import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManagerData.*;
import com.valdetor.ioslightui.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import lamp.LampSpeaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 11 to 15: the factory's device over the shadowed socket to the lamp stand-in, with a real
 * BluzManager and its sub managers.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
	/**
	 * Links the factory's device to host.lamp and returns a manager only after "ready" has been
	 * logged. The log therefore always starts with "connected" and then "ready".
	 */
	static BluzManager connect(Host host, List<String> log) {
		Context context = RuntimeEnvironment.getApplication();
		IBluzDevice device = BluzDeviceFactory.getDevice(context);
		device.setOnConnectionListener(new IBluzDevice.OnConnectionListener() {
			public void onConnected(BluetoothDevice d) { log.add("connected"); }
			public void onDisconnected(BluetoothDevice d) { log.add("disconnected"); }
		});
		device.connect(host.lamp);
		// The manager is built only once the device has reported it is connected.
		until(() -> log.contains("connected"));
		BluzManager manager = new BluzManager(context, device, () -> log.add("ready"));
		until(() -> log.contains("ready"));
		return manager;
	}

	static OnGlobalUIChangedListener global(List<String> log) {
		return new OnGlobalUIChangedListener() {
			// Each callback logs its name and arguments separated by spaces, for example "volume
			// 20 true".
			public void onVolumeChanged(int volume, boolean mute) { log.add("volume " + volume + " " + mute); }
			public void onBatteryChanged(int level, boolean charging) { log.add("battery " + level + " " + charging); }
			public void onModeChanged(int mode) { log.add("mode " + mode); }
			public void onEQChanged(int eqMode) { log.add("eq " + eqMode); }
		};
	}

	static OnHotplugChangedListener hotplug(List<String> log) {
		return new OnHotplugChangedListener() {
			// Logs "card", "uhost" or "linein" with the new state, for example "linein true".
			public void onCardChanged(boolean in) { log.add("card " + in); }
			public void onUhostChanged(boolean in) { log.add("uhost " + in); }
			public void onLineinChanged(boolean in) { log.add("linein " + in); }
		};
	}

	@Test
	public void bluzManager() throws Exception {
		Host host = new Host();
		LampSpeaker lamp = host.speaker;
		List<String> log = new ArrayList<>();
		BluzManager m = connect(host, log);
		// The feature answers come from the mask that Host's speaker reports.
		assertTrue(m.isFeatureSupport(4));
		assertTrue(m.isFeatureSupport(28));
		assertFalse(m.isFeatureSupport(5));
		FolderEntry folder = (FolderEntry) m.getMusicFolderList().get(0);
		// The folder entry's name, value and modeCommand, joined by spaces.
		assertEquals("Music 16 257", folder.name + " " + folder.value + " " + folder.modeCommand);

		m.setOnGlobalUIChangedListener(global(log));
		m.setOnHotplugChangedListener(hotplug(log));
		m.setOnMessageListener(new OnMessageListener() {
			public void onDialog(int arg, int message, CallbackListener answer) {
				log.add("dialog " + arg + " " + message);
				// Sends the value 5 back and then a positive answer. The lamp records answer 0 and
				// value 5.
				answer.onReceive(5);
				answer.onPositive();
			}
			public void onCancel() {}
			public void onToast(int message) {}
		});
		// Key and arguments are logged in hex, so the expected entry "custom 4182 ..." is the key
		// that buildKey(5, 130) gives.
		m.setOnCustomCommandListener((key, arg1, arg2, data) -> log.add("custom " + Integer.toHexString(key) + " " + Integer.toHexString(arg1) + " " + Integer.toHexString(arg2)));
		// These arguments log card in, uhost out and line-in in.
		lamp.setHotplug(1, 0, 1);
		lamp.showDialog(2, 9);
		m.setMode(1);
		m.setVolume(20);
		m.switchMute();
		m.setEQMode(3);
		m.setEQParam(new int[] { 1, 2, 3, 4, 5, 6, 7 });
		m.setSystemTime();
		// buildKey(4, 131) is 0x5383, and its first argument becomes the lamp colour checked
		// below.
		m.sendCustomCommand(BluzManager.buildKey(4, 131), 0x102030, 0x350, null);
		// buildKey(3, 130) is 0x5182, and it is the second of the two custom commands the lamp
		// counts.
		m.sendCustomCommand(BluzManager.buildKey(3, 130), 0, 0, null);
		until(() -> log.containsAll(Arrays.asList("mode 1", "volume 20 true", "eq 3", "custom 4182 102030 350")));
		assertTrue(log.containsAll(Arrays.asList("battery 80 false", "card true", "uhost false", "linein true", "dialog 2 9")));
		assertEquals(0, lamp.getDialogAnswer());
		assertEquals(5, lamp.getDialogValue());
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7 }, lamp.getEqParam());
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The year is stored low byte first in the first two bytes, so 2 bytes 0xE8,0x07 would
		// read 0xE8 + 256 × 7 = 2024.
		assertEquals(year, (lamp.getSystemTime()[0] & 0xFF) + 256 * lamp.getSystemTime()[1]);
		assertEquals(0x102030, lamp.getLampColour());
		assertEquals(2, lamp.getCustomCommandCount());

		// transfer mode 1 segments every command, with data or without
		m.setTransferMode(1);
		// A 57-byte buffer: a leading 3, then the eight name bytes, then zero padding, which the
		// lamp reads back as "DeskLamp".
		byte[] name = Arrays.copyOf(new byte[] { 3, 'D', 'e', 's', 'k', 'L', 'a', 'm', 'p' }, 57);
		m.sendCustomCommand(BluzManager.buildKey(4, 0x80), 0, 0, name);
		m.setVolume(25);
		until(() -> log.contains("volume 25 true") && "DeskLamp".equals(lamp.getName()));
		// Returns to transfer mode 0 so the remaining commands go unsegmented.
		m.setTransferMode(0);

		// the lamp's side of the link goes quiet: ten missed polls disconnect
		shadowOf(host.lamp.createRfcommSocketToServiceRecord(Host.SPP)).getInputStreamFeeder().close();
		Thread.sleep(300);
		// After 11 s of looper time it is not yet disconnected, and 5 s more is enough.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertFalse(log.contains("disconnected"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(log.contains("disconnected"));
	}

	@Test
	public void musicManager() throws Exception {
		Host host = new Host();
		LampSpeaker lamp = host.speaker;
		List<String> log = new ArrayList<>();
		IMusicManager music = connect(host, log).getMusicManager(() -> log.add("music ready"));
		// The lyric field is logged as it stands, a boolean in these entries.
		music.setOnMusicEntryChangedListener(e -> log.add("entry " + e.index + " " + e.title + " " + e.lyric));
		music.setOnMusicUIChangedListener(new OnMusicUIChangedListener() {
			public void onStateChanged(int state) { log.add("state " + state); }
			public void onLoopChanged(int loopMode) { log.add("loop " + loopMode); }
		});
		// Start 1, count 3: the entries for indexes 1 to 3.
		music.getPList(1, 3, list -> {
			for (Object o : list) {
				PListEntry e = (PListEntry) o;
				log.add(e.index + " " + e.mimeType + " " + e.name + "/" + e.title + "/" + e.artist + "/" + e.album + "/" + e.genre);
			}
		});
		until(() -> log.containsAll(Arrays.asList("music ready", "entry 1 Morning Light true", "3 MP3 03 Ember.mp3/Ember/Lumen/Warm Tones/Ambient")));
		assertTrue(log.containsAll(Arrays.asList("1 MP3 01 Morning Light.mp3/Morning Light/Lumen/First Glow/Pop", "state 2", "loop 0")));
		// bytesToString turns the lyric bytes into the text checked below.
		music.getLyric(lyric -> log.add("lyric " + BluzManager.bytesToString(lyric)));
		music.play();
		until(() -> log.containsAll(Arrays.asList("lyric [00:01.00]Morning light on the wall", "state 1")));
		music.pause();
		music.next();
		// Pause logs state 2 a second time, and next moves to entry 2.
		until(() -> Collections.frequency(log, "state 2") == 2 && log.contains("entry 2 Blue Hour false"));
		music.previous();
		// previous logs entry 1 again, so its count reaches 2.
		until(() -> Collections.frequency(log, "entry 1 Morning Light true") == 2);
		music.select(3);
		music.setLoopMode(2);
		// 258 does not fit in a byte, so the round trip checks that each entry travels as a short.
		music.setPList(new short[] { 3, 1, 2, 258 });
		until(() -> log.containsAll(Arrays.asList("entry 3 Ember false", "loop 2")));
		assertArrayEquals(new short[] { 3, 1, 2, 258 }, lamp.getPList());
	}

	@Test
	public void radioManager() throws Exception {
		Host host = new Host();
		LampSpeaker lamp = host.speaker;
		List<String> log = new ArrayList<>();
		BluzManager m = connect(host, log);
		// The mode is set before the radio manager is requested.
		m.setMode(4);
		IRadioManager radio = m.getRadioManager(() -> log.add("radio ready"));
		radio.setOnRadioUIChangedListener(new OnRadioUIChangedListener() {
			public void onBandChanged(int band) { log.add("band " + band); }
			public void onChannelChanged(int channel) { log.add("channel " + channel); }
			public void onStateChanged(int state) { log.add("radio " + state); }
		});
		until(() -> log.containsAll(Arrays.asList("radio ready", "channel 91800", "band 0", "radio 1")));
		// After ready, the list holds the channels the lamp has stored.
		assertEquals("[91800, 101700]", channels(radio.getList()));
		radio.scan(list -> log.add("scanned " + channels(list)));
		until(() -> log.contains("scanned [87500, 91800, 101700, 106500]"));
		// The scan passes through radio state 3 on its way to the scanned list.
		assertTrue(log.contains("radio 3"));
		radio.select(101700);
		radio.setBand(1);
		radio.switchMute();
		until(() -> log.containsAll(Arrays.asList("channel 101700", "band 1")));
		// select and setBand are both checked on the lamp, and switchMute leaves it muted.
		assertEquals(101700, lamp.getRadioChannel());
		assertEquals(1, lamp.getRadioBand());
		assertTrue(lamp.isMuted());
	}

	/**
	 * Maps RadioEntry items to their channel numbers for string comparison.
	 */
	private static String channels(List list) {
		List<Integer> out = new ArrayList<>();
		for (Object o : list)
			out.add(((RadioEntry) o).channel);
		return out.toString();
	}

	@Test
	public void alarmManager() throws Exception {
		Host host = new Host();
		LampSpeaker lamp = host.speaker;
		List<String> log = new ArrayList<>();
		IAlarmManager alarms = connect(host, log).getAlarmManager(() -> log.add("alarm ready"));
		alarms.setOnAlarmUIChangedListener(state -> log.add("alarm " + state));
		until(() -> log.contains("alarm ready"));
		AlarmEntry wake = (AlarmEntry) alarms.getList().get(0);
		assertEquals("Wake up 1 true 7:30 0 1", wake.title + " " + wake.index + " " + wake.state + " " + wake.hour + ":" + wake.minute + " " + wake.ringType + " " + wake.ringId);
		// repeat bit i is weekday i, both ways
		assertArrayEquals(new boolean[] { true, true, true, true, true, false, false }, wake.repeat);
		RingEntry ring = (RingEntry) alarms.getRingList().get(1);
		assertEquals("Chime 0 2", ring.name + " " + ring.source + " " + ring.id);
		assertEquals("Rings", ((FolderEntry) alarms.getRingFolderList().get(0)).name);

		AlarmEntry nap = new AlarmEntry();
		nap.title = "Nap";
		nap.index = 2;
		nap.state = true;
		nap.hour = 14;
		nap.minute = 5;
		// Repeat days 1 and 6 become mask 0x02 | 0x40 = 0x42 in the record below.
		nap.repeat[1] = nap.repeat[6] = true;
		nap.ringType = 1;
		nap.ringId = 2;
		alarms.set(nap);
		until(() -> lamp.getAlarms().size() == 2);
		// Layout as checked: the title in bytes 0 to 31; index, state, hour, minute, repeat mask
		// and ring type in bytes 32 to 37; the ring id as an int at 40.
		byte[] rec = lamp.getAlarms().get(1);
		assertEquals("Nap", BluzManager.bytesToString(Arrays.copyOf(rec, 32)));
		assertArrayEquals(new byte[] { 2, 1, 14, 5, 0x42, 1 }, Arrays.copyOfRange(rec, 32, 38));
		assertEquals(2, ByteCodec.readInt(rec, 40));
		alarms.remove(wake);
		until(() -> lamp.getAlarms().size() == 1);
		// Only the record with index 2 remains.
		assertEquals(2, lamp.getAlarms().get(0)[32]);
		assertEquals(Arrays.asList(nap), alarms.getList());
		alarms.removeAll();
		until(() -> lamp.getAlarms().isEmpty());
		assertTrue(alarms.getList().isEmpty());

		// The lamp changes the alarm state itself. Snooze and off each bring a 0 back.
		lamp.setAlarmState(1);
		until(() -> log.contains("alarm 1"));
		alarms.snooze();
		until(() -> log.contains("alarm 0"));
		lamp.setAlarmState(2);
		until(() -> log.contains("alarm 2"));
		alarms.off();
		until(() -> Collections.frequency(log, "alarm 0") == 2);
	}

	@Test
	public void auxManager() throws Exception {
		Host host = new Host();
		List<String> log = new ArrayList<>();
		BluzManager m = connect(host, log);
		// The mode is set before the aux manager is requested.
		m.setMode(3);
		IAuxManager aux = m.getAuxManager(() -> log.add("aux ready"));
		aux.setOnAuxUIChangedListener(state -> log.add("aux " + state));
		until(() -> log.containsAll(Arrays.asList("aux ready", "aux 1")));
		aux.mute();
		// After mute, the callback reports 2 while the lamp's own aux state reads 1.
		until(() -> log.contains("aux 2"));
		assertEquals(1, host.speaker.getAuxState());
	}
}
