/*
 * Checks BluzManager rules that need exact numbers or timing: which type and index pairs build a
 * key, where decoded strings end, that status listeners fire only on a change, that playlist pages
 * go out one at a time, how the features mask is read, and when unanswered polls and pages are
 * given up. The status and playlist tests use SdkJobsTest.connect, a real manager linked to Host's
 * speaker. The timing tests use quietDevice instead. Its peer answers the features query once and
 * then stays silent, so a test can advance the main looper's clock and see what the manager does
 * with no replies.
 */
package com.actions.ibluz.manager;

import static com.actions.ibluz.manager.SdkJobsTest.connect;
import static com.valdetor.ioslightui.Host.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.actions.ibluz.channel.BluzByteChannel;
import com.actions.ibluz.client.PacketBuilder;
import com.actions.ibluz.factory.IBluzDevice;
import com.valdetor.ioslightui.Host;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ManagerRulesTest {
	@Test
	public void buildKeyRanges() {
		// Each row is { type, index, expected key }, and -1 marks a pair that must be refused.
		// Type 1 accepts indexes 24 to 33, type 2 accepts 0 to 9 and 50 to 59, types 3 to 5 accept
		// 128 to 191, and types 0 and 6 accept nothing. Each valid key is its type's base plus the
		// index: type 2 with index 50 gives 0x4300 + 0x32 = 0x4332.
		int[][] cases = { { 1, 23, -1 }, { 1, 24, 0x5018 }, { 1, 33, 0x5021 }, { 1, 34, -1 },
				{ 2, -1, -1 }, { 2, 0, 0x4300 }, { 2, 9, 0x4309 }, { 2, 10, -1 }, { 2, 49, -1 },
				{ 2, 50, 0x4332 }, { 2, 59, 0x433B }, { 2, 60, -1 },
				{ 3, 127, -1 }, { 3, 128, 0x5180 }, { 3, 191, 0x51BF }, { 3, 192, -1 },
				{ 4, 127, -1 }, { 4, 128, 0x5380 }, { 4, 191, 0x53BF }, { 4, 192, -1 },
				{ 5, 127, -1 }, { 5, 128, 0x4180 }, { 5, 191, 0x41BF }, { 5, 192, -1 },
				{ 0, 30, -1 }, { 6, 130, -1 } };
		// The assertion message is "type/index", so a failure names the row.
		for (int[] c : cases)
			assertEquals(c[0] + "/" + c[1], c[2], BluzManager.buildKey(c[0], c[1]));
	}

	@Test
	public void decodeStringTerminators() throws Exception {
		String[] cs = BluzManager.charsetNames; // GBK, UTF-16LE, UTF-16BE, UTF-8
		// UTF-16 ends only at an aligned zero pair; a zero byte inside a character does not end it
		assertEquals("A\u4200", BluzManager.decodeString(new byte[] { 0x41, 0, 0, 0x42, 0, 0, 0x43, 0 }, cs[1]));
		// Read big-endian, bytes 0x41,0x00 are U+4100. The aligned 0x00,0x00 pair at offsets 4 and
		// 5 then ends the string, so the final 0x00,0x43 is dropped.
		assertEquals("A\u4100", BluzManager.decodeString(new byte[] { 0, 0x41, 0x41, 0, 0, 0, 0, 0x43 }, cs[2]));
		// After 'A' only a single 0x42 is left, which cannot form a UTF-16 unit, and it adds
		// nothing to the result.
		assertEquals("A", BluzManager.decodeString(new byte[] { 0x41, 0, 0x42 }, cs[1]));
		// one zero ends GBK and UTF-8
		assertEquals("\u4F60", BluzManager.decodeString(new byte[] { (byte) 0xC4, (byte) 0xE3, 0, 0x41 }, cs[0]));
		assertEquals("Hi", BluzManager.decodeString(new byte[] { 0x48, 0x69, 0, 0x41 }, cs[3]));
		// no terminator: the whole array
		assertEquals("Hi", BluzManager.decodeString("Hi".getBytes("UTF-8"), cs[3]));
		assertEquals("Hi", BluzManager.decodeString("Hi".getBytes("UTF-16BE"), cs[2]));
	}

	@Test
	public void statusFiresListenersOnlyOnChange() throws Exception {
		Host host = new Host();
		List<String> log = new ArrayList<>();
		BluzManager m = connect(host, log);
		// Drops "connected" and "ready" from the log, so the checks below count only listener
		// calls.
		log.clear();
		m.setOnGlobalUIChangedListener(SdkJobsTest.global(log));
		m.setOnHotplugChangedListener(SdkJobsTest.hotplug(log));
		// A second of polling after the listeners are set gives exactly one call per callback,
		// carrying the current values. Polls that bring the same values add nothing.
		Host.idle(1000);
		assertEquals(Arrays.asList("volume 16 false", "battery 80 false", "eq 0", "mode 0",
				"card false", "uhost false", "linein false"), log);
		// Only line-in changes, so exactly one new entry appears, at index 7.
		host.speaker.setHotplug(0, 0, 1);
		Host.idle(1000);
		assertEquals(8, log.size());
		assertEquals("linein true", log.get(7));
	}

	@Test
	public void pListKeysQueueOneAtATime() throws Exception {
		List<String> log = new ArrayList<>();
		// A null ready callback is passed here; this test only uses the page requests.
		MusicManager music = (MusicManager) connect(new Host(), log).getMusicManager(null);
		music.getPList(1, 3, list -> log.add("first " + indexes(list)));
		music.getPList(2, 1, list -> log.add("second " + indexes(list)));
		// key = count << 16 | start; the second request, though its key is smaller, waits for the
		// first reply, which is the first request's alone
		assertEquals(0x30001, music.pendingRequest);
		assertEquals(0x10002, music.pListListeners.keyAt(0));
		// The log already holds "connected" and "ready", so a size of 4 means both pages have
		// arrived.
		until(() -> log.size() == 4);
		assertEquals(Arrays.asList("first [1, 2, 3]", "second [2]"), log.subList(2, 4));
	}

	private static String indexes(List list) {
		List<Integer> out = new ArrayList<>();
		for (Object o : list)
			out.add(((BluzManagerData.PListEntry) o).index);
		return out.toString();
	}

	/** A manager on a device whose peer answers the features query and then nothing. */
	private static BluzManager quietDevice(int maskLow, int maskHigh, OutputStream sent, List<String> log) throws Exception {
		// Bytes written to feed are what the manager reads as the peer's replies.
		PipedOutputStream feed = new PipedOutputStream();
		BluzByteChannel io = new BluzByteChannel(new PipedInputStream(feed), sent);
		// The proxy logs the name of every device method called and returns the channel only for
		// getIO, so a disconnect by the manager shows up in the log.
		IBluzDevice device = (IBluzDevice) Proxy.newProxyInstance(IBluzDevice.class.getClassLoader(),
				new Class<?>[] { IBluzDevice.class }, (proxy, method, args) -> {
					log.add(method.getName());
					return method.getName().equals("getIO") ? io : null;
				});
		BluzManager m = new BluzManager(RuntimeEnvironment.getApplication(), device, () -> log.add("ready"));
		// Feature 10 reports supported before any mask has arrived.
		assertTrue(m.isFeatureSupport(10));
		// The features reply, carrying the low and high mask words as its two arguments.
		feed.write(PacketBuilder.buildPacket(0x4102, maskLow, maskHigh, null));
		feed.flush();
		// A real-time wait, so the reply can be read before the main looper runs for 100 ms and
		// delivers the ready callback.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(log.contains("ready"));
		return m;
	}

	@Test
	public void featureMaskAndTenMissedPolls() throws Exception {
		List<String> log = new ArrayList<>();
		// the low word's top bit is feature 31 alone
		BluzManager m = quietDevice(0x80000003, 0x5, OutputStream.nullOutputStream(), log);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Ids 32 to 35 are checked too, so a high-word bit read at the wrong id would show.
		boolean[] mask = new boolean[36];
		for (int id = 0; id < mask.length; id++)
			mask[id] = m.isFeatureSupport(id);
		boolean[] want = new boolean[36];
		want[0] = want[1] = want[31] = want[32] = want[34] = true;
		assertArrayEquals(want, mask);
		// status requests from 100 ms on, each missed after 1 s and retried 400 ms later; the
		// eleventh check (ten missed) disconnects, at 15.2 s
		main.idleFor(Duration.ofMillis(15000));
		assertFalse(log.contains("disconnect"));
		main.idleFor(Duration.ofMillis(200));
		assertTrue(log.contains("disconnect"));
	}

	@Test
	public void pageGivenUpAfterTwoRetriesLetsLaterPagesGo() throws Exception {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// With mask 0x3 the manager becomes ready, and sent collects every byte it writes.
		MusicManager music = (MusicManager) quietDevice(0x3, 0, sent, new ArrayList<>()).getMusicManager(null);
		music.getPList(1, 3, list -> {});
		// sent at once, again after 5 and 10 s, given up at 15 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(3, pListRequests(sent.toByteArray()));
		music.getPList(4, 3, list -> {});
		// Once the first page is given up, a new page request is sent at once rather than queued
		// behind it.
		assertEquals(4, pListRequests(sent.toByteArray()));
	}

	/**
	 * Walks the written bytes in 16-byte steps, so it counts correctly only when every packet sent
	 * is 16 bytes long. It counts packets whose bytes 4 and 5 are 0x51 and 0x12, the pattern this
	 * test treats as a page request.
	 */
	private static int pListRequests(byte[] sent) {
		int n = 0;
		for (int i = 0; i + 6 <= sent.length; i += 16)
			if (sent[i + 4] == 0x51 && sent[i + 5] == 0x12)
				n++;
		return n;
	}
}
