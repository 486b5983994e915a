package com.actions.ibluz.client;

public class DeviceProfile
{
    public byte[] name;
    public byte[] detail;
    public byte[] part1;
    public byte[] part2;
    public byte[] part3;
    public byte kind;
    public byte version;
    public byte count;
    public byte flags;
    public byte state;
    public byte extra;

    public DeviceProfile() {
        this.name = new byte[64];
        this.detail = new byte[92];
        this.part1 = new byte[52];
        this.part2 = new byte[52];
        this.part3 = new byte[52];
    }

    public DeviceProfile(byte[] raw, int offset) {
        this.name = new byte[64];
        this.detail = new byte[92];
        this.part1 = new byte[52];
        this.part2 = new byte[52];
        this.part3 = new byte[52];
        this.kind = raw[offset];
        ++offset;
        this.version = raw[offset];
        ++offset;
        System.arraycopy(raw, offset, this.name, 0, this.name.length);
        offset += this.name.length;
        this.count = raw[offset];
        ++offset;
        System.arraycopy(raw, offset, this.detail, 0, this.detail.length);
        offset += this.detail.length;
        this.flags = raw[offset];
        ++offset;
        System.arraycopy(raw, offset, this.part1, 0, this.part1.length);
        offset += this.part1.length;
        this.state = raw[offset];
        ++offset;
        System.arraycopy(raw, offset, this.part2, 0, this.part2.length);
        offset += this.part2.length;
        this.extra = raw[offset];
        ++offset;
        System.arraycopy(raw, offset, this.part3, 0, this.part3.length);
        offset += this.part3.length;
    }
}
