/*
 * Checks the wire rules against fixed byte layouts: single packets, segmented commands, and a
 * Transceiver that reads replies and acks from a pipe while its output is captured. Device bytes
 * are fed through the pipe, waitFor waits for the reader thread, and idling the main looper drives
 * the resend timer.
 */
package com.actions.ibluz.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.actions.ibluz.channel.BluzByteChannel;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frames, segments and the Transceiver (whose timer is a main-looper Handler, hence Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {
	@Test
	public void packetHeaderPaddingAndEndianness() {
		byte[] data = new byte[250];
		data[249] = 9;
		byte[] p = PacketBuilder.buildPacket(0x5312, 0x01020304, -2, data);
		// 250 data bytes plus the 16-byte header make 266, padded to 268, a multiple of four.
		assertEquals(268, p.length);
		// Bytes 4..5 hold the key big-endian, 6..7 the length 268 = 0x010C little-endian, and
		// 8..11 and 12..15 the two args little-endian, so -2 becomes FE FF FF FF.
		assertArrayEquals(new byte[] { 1, (byte) 0xFE, 0, 0, 0x53, 0x12, 0x0C, 0x01, 4, 3, 2, 1, -2, -1, -1, -1 },
				Arrays.copyOf(p, 16));
		// data[249] lands at 16 + 249 = 265, followed by two zero pad bytes.
		assertArrayEquals(new byte[] { 9, 0, 0 }, Arrays.copyOfRange(p, 265, 268));
		assertEquals(16, PacketBuilder.buildPacket(0x5100, 0, 0, null).length);
	}

	@Test
	public void segmentSplitting() {
		byte[] one = new Segment(0x5300, 3, 4, new byte[7]).buildSegment();
		// A lone segment is both first and last, flag 0x1C; 16 + 7 = 23 bytes pad to a length of
		// 24.
		assertArrayEquals(new byte[] { 1, (byte) 0xFE, 0x1C, 0, 0x53, 0, 24, 0, 3, 0, 0, 0, 4, 0, 0, 0 }, Arrays.copyOf(one, 16));

		// 3410 bytes make seventeen 200-byte frames and a last frame of 10; each data byte holds
		// its frame number.
		byte[] data = new byte[17 * 200 + 10];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i / 200);
		Segment s = new Segment(0x5312, 7, 9, data);
		for (int k = 0; k <= 17; k++) {
			assertFalse(s.isComplete());
			byte[] p = s.buildSegment();
			// Flags are 0x14 on the first frame, 0x18 in the middle and 0x1C on the last; byte 3
			// counts frames modulo 16.
			assertEquals(k == 0 ? 0x14 : k < 17 ? 0x18 : 0x1C, p[2]);
			assertEquals(k & 15, p[3]);
			// Full frames are 16 + 200 = 216 bytes; the last is 16 + 10 = 26, padded to 28.
			assertEquals(k == 17 ? 28 : 216, p.length);
			// only the first frame carries the args; later ones carry the frame count and 0
			assertEquals(k == 0 ? 7 : k, ByteCodec.readInt(p, 8));
			assertEquals(k == 0 ? 9 : 0, ByteCodec.readInt(p, 12));
			assertEquals(k, p[16]);
			// Each frame is acknowledged with its byte count before the next one is built.
			s.onAck(p.length);
		}
		assertTrue(s.isComplete());
	}

	@Test
	public void transceiverSendsNextSegmentOnAckAndResendsThreeTimes() throws Exception {
		PipedOutputStream feed = new PipedOutputStream();
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		Transceiver t = new Transceiver(new BluzByteChannel(new PipedInputStream(feed), sent));
		List<Integer> got = new CopyOnWriteArrayList<>();
		t.setListener((key, arg1, arg2, data) -> got.add(key));
		t.start();
		t.sendCommand(0x5312, 7, 9, new byte[450]);
		// 450 bytes split 200, 200, 50; only the first 216-byte frame goes out before any ack.
		assertEquals(216, sent.size());
		// after junk bytes a reply frame reaches the listener and sends no segment
		feed.write(new byte[] { 7, 1, 0 });
		feed.write(PacketBuilder.buildPacket(0x4105, 0, 0, null));
		feed.flush();
		waitFor(() -> got.contains(0x4105));
		assertEquals(216, sent.size());
		ack(feed);
		waitFor(() -> sent.size() == 432);
		ack(feed);
		// The last frame is 16 + 50 = 66, padded to 68, so the three total 500.
		waitFor(() -> sent.size() == 500);
		byte[] out = sent.toByteArray();
		assertArrayEquals(new byte[] { 0x14, 0x18, 0x1C }, new byte[] { out[2], out[218], out[434] });
		assertEquals(68, out[438]);
		// the last frame is not acked: resent every 500 ms, three times, then given up
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		byte[] all = sent.toByteArray();
		// Three resends of the 68-byte last frame, each a byte-for-byte copy.
		assertEquals(500 + 3 * 68, all.length);
		for (int i = 500; i < all.length; i += 68)
			assertArrayEquals(Arrays.copyOfRange(out, 432, 500), Arrays.copyOfRange(all, i, i + 68));
		// its late ack completes the segment: no frame follows, and the link still sends
		ack(feed);
		Thread.sleep(100);
		t.sendCommand(0x5100, 0, 0, null);
		// The next command goes out as one 16-byte packet once the segment is done.
		assertEquals(all.length + 16, sent.size());
	}

	@Test
	public void segmentingSendsACommandWithoutDataOnceAsOneLastFrame() throws Exception {
		PipedOutputStream feed = new PipedOutputStream();
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		Transceiver t = new Transceiver(new BluzByteChannel(new PipedInputStream(feed), sent));
		List<Integer> got = new CopyOnWriteArrayList<>();
		t.setListener((key, arg1, arg2, data) -> got.add(arg1));
		t.setSegmenting(true);
		t.start();
		int n = 0;
		for (byte[] data : new byte[][] { null, {} }) {
			sent.reset();
			t.sendCommand(0x430D, 1, 2, data);
			assertArrayEquals(new byte[] { 1, (byte) 0xFE, 0x1C, 0, 0x43, 0x0D, 16, 0, 1, 0, 0, 0, 2, 0, 0, 0 },
					sent.toByteArray());
			// the reply after the ack shows that the ack has been read
			ack(feed);
			feed.write(PacketBuilder.buildPacket(0x4105, ++n, 0, null));
			feed.flush();
			int reply = n;
			waitFor(() -> got.contains(reply));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			// The ack stopped resends: five idle seconds add nothing to the single 16-byte frame.
			assertEquals(16, sent.size());
		}
	}

	/**
	 * An ack is an empty packet with key 0x5200.
	 */
	private static void ack(PipedOutputStream feed) throws Exception {
		feed.write(PacketBuilder.buildPacket(0x5200, 0, 0, null));
		feed.flush();
	}

	/**
	 * Polls every 5 ms for at most 400 rounds, at least two seconds, then asserts that the
	 * condition holds.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++)
			Thread.sleep(5);
		assertTrue(done.getAsBoolean());
	}
}
