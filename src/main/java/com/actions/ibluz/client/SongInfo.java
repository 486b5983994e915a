package com.actions.ibluz.client;

public class SongInfo
{
    public byte[] header = new byte[4];
    public byte mode;
    public byte subMode;
    public byte command;
    public byte year;
    public byte month;
    public byte day;
    public byte hour;
    public byte minute;
    public byte second;
    public byte weekday;
    public byte alarmHour;
    public byte alarmMinute;
    public byte flags;
    public byte reserved1;
    public byte reserved2;
    public byte reserved3;
    public byte reserved4;
    public byte reserved5;
    public byte reserved6;
    public byte checksum;

    public SongInfo() {
        this.mode = 31;
        this.subMode = 0;
    }

    public SongInfo(byte[] raw, int offset) {
        this.command = raw[offset];
        ++offset;
        this.mode = raw[offset];
        ++offset;
        this.subMode = raw[offset];
        ++offset;
        this.year = raw[offset];
        ++offset;
        this.month = raw[offset];
        ++offset;
        this.day = raw[offset];
        ++offset;
        this.hour = raw[offset];
        ++offset;
        this.minute = raw[offset];
        ++offset;
        this.second = raw[offset];
        ++offset;
        this.weekday = raw[offset];
        ++offset;
        this.alarmHour = raw[offset];
        ++offset;
        this.alarmMinute = raw[offset];
        ++offset;
        this.flags = raw[offset];
        ++offset;
        this.reserved1 = raw[offset];
        ++offset;
        this.reserved2 = raw[offset];
        ++offset;
        this.reserved3 = raw[offset];
        ++offset;
        this.reserved4 = raw[offset];
        ++offset;
        this.reserved5 = raw[offset];
        ++offset;
        this.reserved6 = raw[offset];
        ++offset;
        this.checksum = raw[offset];
        offset += 1 + this.header.length;
    }

    public static int getSize() {
        return 24;
    }
}
