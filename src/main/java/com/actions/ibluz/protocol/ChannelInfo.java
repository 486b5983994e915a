/*
 * One radio channel: a four-byte int read with ByteCodec.readInt at offset, the size that getSize
 * reports.
 */
package com.actions.ibluz.protocol;

import com.actions.ibluz.client.ByteCodec;

public class ChannelInfo
{
    public int channel;

    public ChannelInfo(byte[] raw, int offset) {
        this.channel = ByteCodec.readInt(raw, offset);
        offset += 4;
    }

    public ChannelInfo() {
    }

    public static int getSize() {
        return 4;
    }
}
