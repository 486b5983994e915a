package com.actions.ibluz.client;

public class AlarmInfo {
    public byte enabled;
    public int timestamp;
    public byte weekdays;
    public byte hour = 0;
    public byte snoozeMinutes = 30;
    public byte duration = 10;
    public byte volume = Byte.MAX_VALUE;
    public byte ringtone = 0;
    public byte ringMode = 3;
    public byte[] name = new byte[32];

    public AlarmInfo(byte[] raw, int offset) {
        System.arraycopy(raw, offset, this.name, 0, 32);
        int offset2 = offset + 32;
        int offset3 = offset2 + 1;
        this.enabled = raw[offset2];
        int offset4 = offset3 + 1;
        this.weekdays = raw[offset3];
        int offset5 = offset4 + 1;
        this.hour = raw[offset4];
        int offset6 = offset5 + 1;
        this.volume = raw[offset5];
        int offset7 = offset6 + 1;
        this.duration = raw[offset6];
        int offset8 = offset7 + 1;
        this.snoozeMinutes = raw[offset7];
        int offset9 = offset8 + 1;
        this.ringtone = raw[offset8];
        int offset10 = offset9 + 1;
        this.ringMode = raw[offset9];
        this.timestamp = ByteCodec.readInt(raw, offset10);
        int offset11 = offset10 + 4;
    }

    public static int getSize() {
        return 44;
    }

    public byte[] toBytes() {
        byte[] data = new byte[getSize()];
        System.arraycopy(this.name, 0, data, 0, this.name.length);
        data[this.name.length] = 0;
        data[32] = this.enabled;
        data[33] = this.weekdays;
        data[34] = this.hour;
        data[35] = this.volume;
        data[36] = this.duration;
        data[37] = this.snoozeMinutes;
        data[38] = this.ringtone;
        data[39] = this.ringMode;
        ByteCodec.writeInt(data, 40, this.timestamp);
        return data;
    }

    public AlarmInfo() {
        this.name = new String("Alarm Stub").getBytes();
        this.enabled = (byte) 1;
        this.hour = (byte) 0;
        this.volume = (byte) 127;
        this.duration = (byte) 10;
        this.snoozeMinutes = (byte) 30;
        this.ringMode = (byte) 3;
        this.timestamp = 0;
    }
}
