/*
 * Decodes the 24-byte music status: seven single bytes, one skipped byte, then duration, position,
 * songIndex and songCount as four-byte ints.
 */
package com.actions.ibluz.protocol;

import com.actions.ibluz.client.ByteCodec;

public class MusicStatus
{
    public byte loopMode;
    public byte interval;
    public byte playState;
    public byte lyric;
    public byte byte3;
    public byte byte4;
    public byte byte6;
    public int duration;
    public int position;
    public int songIndex;
    public int songCount;

    /**
     * Fields not set here, such as playState and duration, stay zero.
     */
    public MusicStatus() {
        this.songIndex = 0;
        this.songCount = 10;
        this.position = 300000;
        this.loopMode = 2;
        this.interval = 1;
    }

    public MusicStatus(byte[] raw, int offset) {
        // playState sits at +0 and loopMode at +1, the reverse of the field order.
        this.playState = raw[offset];
        ++offset;
        this.loopMode = raw[offset];
        ++offset;
        this.lyric = raw[offset];
        ++offset;
        this.byte3 = raw[offset];
        ++offset;
        this.byte4 = raw[offset];
        ++offset;
        this.interval = raw[offset];
        ++offset;
        this.byte6 = raw[offset];
        // Steps over the byte at +7 unread, so duration is at +8, position at +12, songIndex at
        // +16 and songCount at +20.
        offset += 1 + 1;
        this.duration = ByteCodec.readInt(raw, offset);
        offset += 4;
        this.position = ByteCodec.readInt(raw, offset);
        offset += 4;
        this.songIndex = ByteCodec.readInt(raw, offset);
        offset += 4;
        this.songCount = ByteCodec.readInt(raw, offset);
        offset += 4;
    }
}
