package com.actions.ibluz.protocol;

public class AuxStatus {
    public byte[] reserved = new byte[3];
    public byte state;

    public AuxStatus(byte[] raw, int offset) {
        this.state = raw[offset];
        int offset2 = offset + 1 + this.reserved.length;
    }

    public AuxStatus() {
    }
}
