package com.actions.ibluz.client;

public class StatusInfo {
    public byte[] reserved = new byte[3];
    public byte status;

    public StatusInfo(byte[] raw, int offset) {
        this.status = raw[offset];
        int offset2 = offset + 1 + this.reserved.length;
    }

    public StatusInfo() {
    }
}
