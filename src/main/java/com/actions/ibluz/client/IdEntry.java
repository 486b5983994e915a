package com.actions.ibluz.client;

public class IdEntry
{
    public int id;

    public IdEntry(byte[] raw, int offset) {
        this.id = ByteCodec.readInt(raw, offset);
        offset += 4;
    }

    public IdEntry() {
    }

    public static int getSize() {
        return 4;
    }
}
