package com.actions.ibluz.client;

public class TrackEntry {
    public byte[] payload = new byte[60];
    public byte size;
    public byte index;
    public byte[] pad = new byte[2];

    public TrackEntry(byte[] raw, int offset) {
        this.index = raw[offset];
        offset += 1 + this.pad.length;
        int offset3 = offset + 1;
        this.size = raw[offset];
        System.arraycopy(raw, offset3, this.payload, 0, this.payload.length);
        int offset4 = offset3 + this.payload.length;
    }

    public static int getSize() {
        return 64;
    }
}
