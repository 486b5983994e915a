/*
 * Decodes a 64-byte ring record: source at +0, two pad bytes skipped and left zero, charset at +3,
 * then the 60-byte name from +4.
 */
package com.actions.ibluz.protocol;

public class RingInfo {
    public byte[] name = new byte[60];
    public byte charset;
    public byte source;
    public byte[] pad = new byte[2];

    public RingInfo(byte[] raw, int offset) {
        this.source = raw[offset];
        offset += 1 + this.pad.length;
        int offset3 = offset + 1;
        this.charset = raw[offset];
        System.arraycopy(raw, offset3, this.name, 0, this.name.length);
    }

    public static int getSize() {
        return 64;
    }
}
