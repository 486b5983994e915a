package com.actions.ibluz.client;

public class FlaggedEntry
{
    public byte[] extra1;
    public byte[] extra2;
    public byte[] extra3;
    public byte[] extra4;
    public byte[] extra5;
    public int id;
    public byte type;
    public byte flag1;
    public byte flag2;
    public byte flag3;
    public byte flag4;
    public byte flag5;

    public FlaggedEntry(byte[] raw, int offset, int flags) {
        this.extra1 = null;
        this.extra2 = null;
        this.extra3 = null;
        this.extra4 = null;
        this.extra5 = null;
        this.id = ByteCodec.readInt(raw, offset);
        offset += 4;
        this.type = raw[offset];
        ++offset;
        if ((0x1000000 & flags) != 0x0) {
            this.flag1 = raw[offset];
            ++offset;
            this.extra1 = new byte[64];
            System.arraycopy(raw, offset, this.extra1, 0, this.extra1.length);
            offset += this.extra1.length;
        }
        if ((0x2000000 & flags) != 0x0) {
            this.flag2 = raw[offset];
            ++offset;
            this.extra2 = new byte[92];
            System.arraycopy(raw, offset, this.extra2, 0, this.extra2.length);
            offset += this.extra2.length;
        }
        if ((0x4000000 & flags) != 0x0) {
            this.flag3 = raw[offset];
            ++offset;
            this.extra3 = new byte[52];
            System.arraycopy(raw, offset, this.extra3, 0, this.extra3.length);
            offset += this.extra3.length;
        }
        if ((0x8000000 & flags) != 0x0) {
            this.flag4 = raw[offset];
            ++offset;
            this.extra4 = new byte[52];
            System.arraycopy(raw, offset, this.extra4, 0, this.extra4.length);
            offset += this.extra4.length;
        }
        if ((0x10000000 & flags) != 0x0) {
            this.flag5 = raw[offset];
            ++offset;
            this.extra5 = new byte[52];
            System.arraycopy(raw, offset, this.extra5, 0, this.extra5.length);
            offset += this.extra5.length;
        }
    }

    public static int getLength(int flags) {
        int len = 5;
        if ((0x1000000 & flags) != 0x0) {
            len += 65;
        }
        if ((0x2000000 & flags) != 0x0) {
            ++len;
            len += 92;
        }
        if ((0x4000000 & flags) != 0x0) {
            ++len;
            len += 52;
        }
        if ((0x8000000 & flags) != 0x0) {
            ++len;
            len += 52;
        }
        if ((0x10000000 & flags) != 0x0) {
            ++len;
            len += 52;
        }
        return len;
    }
}
