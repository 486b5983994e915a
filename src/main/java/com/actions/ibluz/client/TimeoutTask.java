/*
 * Runs when a segment frame has no acknowledgement in time. It resends the pending frame and
 * re-arms the timeout. After three retries it reports failure instead.
 */
package com.actions.ibluz.client;

import android.util.Log;

class TimeoutTask implements Runnable {
	final Transceiver transceiver;

	TimeoutTask(Transceiver transceiver) {
		this.transceiver = transceiver;
	}

	public synchronized void run() {
		// resend segment
		if (transceiver.retryCount >= 3)
			transceiver.notifySegmentFail();
		else {
			try {
				// Takes the same lock that sendNextSegment holds, so a resend cannot overlap an
				// acknowledgement.
				synchronized (transceiver.timeoutTask) {
					transceiver.sendAndSchedule();
				}

				Log.i("BluzTransceiver", "segment timeout");
				transceiver.retryCount++;
			} catch (Exception e) {
				transceiver.notifySegmentFail();
			}
		}

	}
}
