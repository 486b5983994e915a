/*
 * Wraps a BluzByteChannel for raw I/O. send writes a whole buffer between two flushes; after its
 * first exception it prints the trace and skips all later sends, since healthy is never set back
 * to true. receive fills the buffer one byte at a time, and read errors propagate to the caller.
 */
package com.actions.ibluz.client;

import com.actions.ibluz.channel.BluzByteChannel;

import java.io.IOException;

public class BluzLink {
    private BluzByteChannel connection = null;
    private boolean healthy = true;

    public BluzLink(BluzByteChannel connection) {
        this.connection = connection;
    }

    private void handleError(Exception ex) {
        ex.printStackTrace();
        this.healthy = false;
    }

    public void send(byte[] data) {
        if (this.healthy) {
            try {
                this.connection.flush();
                this.connection.write(data);
                this.connection.flush();
            } catch (Exception e) {
                handleError(e);
            }
        }
    }

    public void receive(byte[] result, int count) throws IOException, InterruptedException {
        for (int i = 0; i < count; i++) {
            result[i] = (byte) this.connection.read();
        }
    }
}
