/*
 * Holds one 44-byte alarm record: a 32-byte title, then eight single-byte fields at offsets 32 to
 * 39, then a 4-byte ringId at offset 40 read and written by ByteCodec. The array constructor reads
 * this layout starting at offset, and toBytes writes the same layout from offset 0. The
 * no-argument constructor fills fixed defaults for building an alarm to pass to setAlarm.
 */
package com.actions.ibluz.protocol;

import com.actions.ibluz.client.ByteCodec;

public class AlarmInfo {
    public byte index;
    public int ringId;
    public byte state;
    public byte hour = 0;
    public byte ringType = 30;
    public byte repeat = 10;
    public byte minute = Byte.MAX_VALUE;
    public byte ringtone = 0;
    public byte ringMode = 3;
    public byte[] title = new byte[32];

    public AlarmInfo(byte[] raw, int offset) {
        System.arraycopy(raw, offset, this.title, 0, 32);
        // Each offsetN is one past the byte just read. With offset 0, index is at 32, state at 33,
        // and so on up to ringMode at 39, and ringId is read from 40.
        int offset2 = offset + 32;
        int offset3 = offset2 + 1;
        this.index = raw[offset2];
        int offset4 = offset3 + 1;
        this.state = raw[offset3];
        int offset5 = offset4 + 1;
        this.hour = raw[offset4];
        int offset6 = offset5 + 1;
        this.minute = raw[offset5];
        int offset7 = offset6 + 1;
        this.repeat = raw[offset6];
        int offset8 = offset7 + 1;
        this.ringType = raw[offset7];
        int offset9 = offset8 + 1;
        this.ringtone = raw[offset8];
        int offset10 = offset9 + 1;
        this.ringMode = raw[offset9];
        this.ringId = ByteCodec.readInt(raw, offset10);
    }

    public static int getSize() {
        return 44;
    }

    public byte[] toBytes() {
        byte[] data = new byte[getSize()];
        // The title must be at most 32 bytes to stay clear of the fields written after it. A
        // 32-byte title's zero at index 32 is then replaced by index, while a shorter title gets a
        // zero right after its last byte.
        System.arraycopy(this.title, 0, data, 0, this.title.length);
        data[this.title.length] = 0;
        data[32] = this.index;
        data[33] = this.state;
        data[34] = this.hour;
        data[35] = this.minute;
        data[36] = this.repeat;
        data[37] = this.ringType;
        data[38] = this.ringtone;
        data[39] = this.ringMode;
        ByteCodec.writeInt(data, 40, this.ringId);
        return data;
    }

    public AlarmInfo() {
        this.title = "Alarm Stub".getBytes();
        this.index = 1;
        this.hour = 0;
        this.minute = 127;
        this.repeat = 10;
        this.ringType = 30;
        this.ringMode = 3;
        this.ringId = 0;
    }
}
