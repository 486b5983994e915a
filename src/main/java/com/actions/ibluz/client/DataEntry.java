package com.actions.ibluz.client;

public class DataEntry {
    public byte index;
    public byte type;
    public byte[] text = new byte[30];

    public DataEntry(byte[] raw, int offset) {
        int offset2 = offset + 1;
        this.type = raw[offset];
        int offset3 = offset2 + 1;
        this.index = raw[offset2];
        System.arraycopy(raw, offset3, this.text, 0, this.text.length);
        int offset4 = offset3 + this.text.length;
    }

    public static int getSize() {
        return 2 + 30;
    }
}
