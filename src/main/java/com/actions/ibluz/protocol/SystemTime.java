/*
 * Packs the time into 8 bytes: year low byte then high byte, month, day, hour, minute, second,
 * with byte 7 left zero.
 */
package com.actions.ibluz.protocol;

public class SystemTime {
    public byte yearHigh;
    public byte yearLow = 0;
    public byte month = 0;
    public byte day = 0;
    public byte hour = 0;
    public byte minute = 0;
    public byte second;

    /**
     * Every field starts at zero, so each must be set before toBytes.
     */
    public SystemTime() {
    }

    public byte[] toBytes() {
        byte[] data = new byte[8];
        data[0] = this.yearLow;
        data[1] = this.yearHigh;
        data[2] = this.month;
        data[3] = this.day;
        data[4] = this.hour;
        data[5] = this.minute;
        data[6] = this.second;
        return data;
    }
}
