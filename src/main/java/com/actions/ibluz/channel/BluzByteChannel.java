package com.actions.ibluz.channel;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The byte link to a device: reads block until the bytes asked for have come, and the end of
 * the stream is an error.
 */
public class BluzByteChannel {
    private final InputStream in;
    private final OutputStream out;

    public BluzByteChannel(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /**
     * The next byte, 0..255.
     */
    public int read() throws IOException {
        // InputStream.read blocks until a byte comes; -1 means the stream ended, and here that
        // becomes an EOFException instead of a value.
        int b = this.in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    /**
     * Two bytes, big-endian (the frame key).
     */
    public int readShort() throws IOException {
        // The high byte is read first, so bytes 0x53 then 0x12 give 0x5312.
        int high = read();
        return (high << 8) | read();
    }

    /**
     * Fills the whole span.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        int done = 0;
        // One read may return fewer bytes than asked for, so this loops until the span is full. A
        // len of 0 returns at once. On EOF, the bytes already read stay in b.
        while (done < len) {
            int n = this.in.read(b, off + done, len - done);
            if (n < 0) {
                throw new EOFException();
            }
            done += n;
        }
        // This is always len, since the loop only ends when the span is full.
        return len;
    }

    public void write(byte[] b) throws IOException {
        this.out.write(b);
    }

    public void flush() throws IOException {
        this.out.flush();
    }
}
