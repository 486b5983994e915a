/*
 * Decodes an 8-byte radio status: band at +0, scanning at +1, +2 skipped, tuneState at +3, then
 * the channel as a four-byte int at +4.
 */
package com.actions.ibluz.protocol;

import com.actions.ibluz.client.ByteCodec;

public class RadioStatus
{
    public byte band;
    public byte scanning;
    public byte tuneState;
    public int channel;

    public RadioStatus() {
    }

    public RadioStatus(byte[] raw, int offset) {
        this.band = raw[offset];
        ++offset;
        this.scanning = raw[offset];
        offset += 1 + 1;
        this.tuneState = raw[offset];
        ++offset;
        this.channel = ByteCodec.readInt(raw, offset);
        offset += 4;
    }
}
