package com.actions.ibluz.client;

public class TimingConfig
{
    public byte retries;
    public byte interval;
    public byte mode;
    public byte byte2;
    public byte byte3;
    public byte byte4;
    public byte byte6;
    public int total;
    public int timeoutMs;
    public int offset;
    public int limit;

    public TimingConfig() {
        this.offset = 0;
        this.limit = 10;
        this.timeoutMs = 300000;
        this.retries = 2;
        this.interval = 1;
    }

    public TimingConfig(byte[] raw, int offset) {
        this.mode = raw[offset];
        ++offset;
        this.retries = raw[offset];
        ++offset;
        this.byte2 = raw[offset];
        ++offset;
        this.byte3 = raw[offset];
        ++offset;
        this.byte4 = raw[offset];
        ++offset;
        this.interval = raw[offset];
        ++offset;
        this.byte6 = raw[offset];
        offset += 1 + 1;
        this.total = ByteCodec.readInt(raw, offset);
        offset += 4;
        this.timeoutMs = ByteCodec.readInt(raw, offset);
        offset += 4;
        this.offset = ByteCodec.readInt(raw, offset);
        offset += 4;
        this.limit = ByteCodec.readInt(raw, offset);
        offset += 4;
    }
}
