/*
 * Runs a thread that reads framed commands from a byte channel and passes them to a DataListener.
 * It sends commands either as one frame or as acknowledged segments. Segment state, the pending
 * frame and the retry count are shared with TimeoutTask under the timeoutTask lock. A 500 ms
 * timeout is posted after every write.
 */
package com.actions.ibluz.client;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.actions.ibluz.channel.BluzByteChannel;

import java.io.IOException;

public class Transceiver extends Thread implements Transport {
	DataListener listener = null;
	BluzByteChannel transport = null;
	/**
	 * Cleared by handleError, which ends the read loop and makes sendCommand return at once.
	 * silent makes checkKey accept every key.
	 */
	private boolean running = true, silent = false;

	public Transceiver(BluzByteChannel t) {
		this(t, false);
	}

	public Transceiver(BluzByteChannel t, boolean silent) {
		transport = t;
		this.silent = silent;
		transmit(true, null);
	}

	private void send(byte k) {
		send(new byte[]{(byte) (k & 0xFF)});
	}

	private void handleError(Exception e) {
		e.printStackTrace();
		running = false;
	}

	private void send(short k) {
		send(new byte[]{(byte) (k & 0xFF), (byte) (k >> 8 & 0xFF)});
	}

	private void transmit(boolean shutdown, byte[] d) {

	}

	private void send(byte[] d) {
		transmit(false, d);
	}

	/**
	 * True only after reading 0x01 then 0xFE plus the two bytes that follow. On any other byte it
	 * returns false, and run tries again from the next byte.
	 */
	private boolean waitForSync() {
		boolean sync = false;
		try {
			int k = transport.read();
			send((byte) k);
			if (k == 1) {
				k = transport.read();
				send((byte) k);
				if (k == 0xFE) {
					k = transport.readShort();
					send((short) k);
					sync = true;
				}
			}
		} catch (Exception e) {
			handleError(e);
		}
		return sync;
	}

	/**
	 * Outside silent mode, only keys with high byte 0x52 or 0x41 pass. For example, 0x5203 passes,
	 * while 0x5300 is logged and rejected.
	 */
	private boolean checkKey(int k) {
		boolean ack = true;
		if (!silent) {
			send((short) k);
			if ((k & 0xFF00) == 0x5200)
			{
				ack = true;
			} else if ((k & 0xFF00) == 0x4100)
			{
				ack = true;
			} else {
				Log.e("BluzTransceiver", "key:" + k);
				ack = false;
			}
		}
		return ack;
	}

	final void notifySegmentFail() {
		Log.e("BluzTransceiver", "segment notifyFail");
	}

	private void readPayload(byte[] p) throws IOException, InterruptedException {
		for (int i = 0; i < p.length; i++)
			p[i] = (byte) transport.read();

		send(p);
	}

	private boolean isSegmentKey(int key) {
		return (key & 0xFF00) == 0x5200;
	}

	/**
	 * Advances the segment by the sent frame's length less the 16-byte header. It then sends the
	 * next frame, or clears state once the segment is complete. Resetting the retries and removing
	 * the timeout first stops a stale resend.
	 */
	private void sendNextSegment() throws IOException {
		synchronized (timeoutTask) {
			retryCount = 0;
			handler.removeCallbacks(timeoutTask);

			if (segment != null && pending != null)
				segment.onAck(pending.length);

			if (segment != null && !segment.isComplete()) {
				pending = segment.buildSegment();
				sendAndSchedule();
			} else {
				pending = null;
				segment = null;
			}
		}
	}

	private void writeFrame(byte[] d) throws IOException {
		transport.flush();
		transport.write(d);
		transport.flush();
	}

	final void sendAndSchedule() throws IOException {
		resendPending();
		handler.postDelayed(timeoutTask, 500);
	}

	private void resendPending() throws IOException {
		writeFrame(pending);
	}

	public void sendCommand(int key, int arg1, int arg2, byte[] data) {
		if (!running)
			return;

		try {
			if (key != 0x5100 && key != 0x4100)
				Log.i("BluzTransceiver", "send key:" + key);

			// Data of 200 bytes or more, or any data while segmenting is on, goes out in segments.
			// Starting a new segment replaces any segment in progress.
			if (segmenting || (data != null && data.length >= 200)) {
				synchronized (timeoutTask) {
					segment = new Segment(key, arg1, arg2, data);
					// With pending null, sendNextSegment sends the first frame without
					// acknowledging anything.
					pending = null;
					sendNextSegment();
				}
			} else {
				writeFrame(PacketBuilder.buildPacket(key, arg1, arg2, data));
			}
		} catch (Exception e) {
			handleError(e);
		}
	}

	@Override
	public void run() {
		Looper.prepare();
		while (running) {

			try {
				if (waitForSync()) {
					int k = transport.readShort();
					if (checkKey(k)) {
						byte[] temp = new byte[4];
						int length;
						int arg1;
						int arg2;
						byte[] p = new byte[0];

						transport.read(temp, 0, 2);

						length = ByteCodec.readShort(temp, 0);

						transport.read(temp, 0, 4);
						arg1 = ByteCodec.readInt(temp, 0);

						transport.read(temp, 0, 4);
						arg2 = ByteCodec.readInt(temp, 0);

						// A 0x52xx reply acknowledges the segment in flight and is not passed to
						// the listener.
						if (isSegmentKey(k)) {
							sendNextSegment();
						} else {
							if (k != 0x5100 && k != 0x4100) {
								Log.v("BluzTransceiver", "key:" + k);
								Log.v("BluzTransceiver", "length:" + length);
								Log.v("BluzTransceiver", "arg1:" + arg1);
								Log.v("BluzTransceiver", "arg2:" + arg2);
							}
							// The length includes the header, so 24 leaves 8 payload bytes. A
							// length of 16 or less passes an empty array.
							short remaining = (short) (length - 16);
							if (remaining > 0) {
								p = new byte[remaining];
								readPayload(p);
							}
							if (listener != null) {
								listener.onCommand(k, arg1, arg2, p);

							}
						}
					}
				}
			} catch (Exception e) {
				handleError(e);
			}
		}
		Looper.loop();
		Log.w("BluzTransceiver", "thread finish");
	}

	public void setListener(DataListener l) {
		listener = l;
	}

	/**
	 * Created during construction, so it posts to the constructing thread's Looper.
	 */
	private Handler handler = new Handler();
	private byte[] pending;
	private Segment segment = null;

	/**
	 * Also the lock around the segment in progress, retry resets and resends.
	 */
	Runnable timeoutTask = new TimeoutTask(this);
	private boolean segmenting = false;

	/**
	 * Counts resends of the current segment and is reset on each acknowledgement.
	 */
	int retryCount = 0;

	public void setSegmenting(boolean enable) {
		segmenting = enable;
	}
}
