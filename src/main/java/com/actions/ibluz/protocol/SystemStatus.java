/*
 * Decodes the 24-byte device status block into single-byte fields, from mode at offset to checksum
 * at offset+19; decoding does not fill the header array, which stays zeroed.
 */
package com.actions.ibluz.protocol;

public class SystemStatus
{
    public byte[] header = new byte[4];
    public byte volume;
    public byte mute;
    public byte mode;
    public byte batteryLevel;
    public byte batteryCharging;
    public byte eqMode;
    public byte listEnd;
    public byte alarmState;
    public byte card;
    public byte uhost;
    public byte lineIn;
    public byte messageType;
    public byte messageArg;
    public byte message;
    public byte contentChanged;
    public byte reserved3;
    public byte reserved4;
    public byte reserved5;
    public byte reserved6;
    public byte checksum;

    /**
     * With no decoded data, only volume is nonzero.
     */
    public SystemStatus() {
        this.volume = 31;
        this.mute = 0;
    }

    /**
     * mode comes first at +0 and volume at +1, unlike the field order; card, uhost and lineIn sit
     * at +8..+10 and the message triple at +11..+13. raw must hold offset+20 bytes.
     */
    public SystemStatus(byte[] raw, int offset) {
        this.mode = raw[offset];
        ++offset;
        this.volume = raw[offset];
        ++offset;
        this.mute = raw[offset];
        ++offset;
        this.batteryLevel = raw[offset];
        ++offset;
        this.batteryCharging = raw[offset];
        ++offset;
        this.eqMode = raw[offset];
        ++offset;
        this.listEnd = raw[offset];
        ++offset;
        this.alarmState = raw[offset];
        ++offset;
        this.card = raw[offset];
        ++offset;
        this.uhost = raw[offset];
        ++offset;
        this.lineIn = raw[offset];
        ++offset;
        this.messageType = raw[offset];
        ++offset;
        this.messageArg = raw[offset];
        ++offset;
        this.message = raw[offset];
        ++offset;
        this.contentChanged = raw[offset];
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
        // Moves past the checksum and four more bytes, the size of header, for 20 + 4 = 24, the
        // figure getSize reports.
        offset += 1 + this.header.length;
    }

    public static int getSize() {
        return 24;
    }
}
