package com.actions.ibluz.client;

public class ResponseHeader
{
    public byte kind;
    public byte subtype;
    public byte code;
    public int value;

    public ResponseHeader() {
    }

    public ResponseHeader(byte[] raw, int offset) {
        this.kind = raw[offset];
        ++offset;
        this.subtype = raw[offset];
        offset += 1 + 1;
        this.code = raw[offset];
        ++offset;
        this.value = ByteCodec.readInt(raw, offset);
        offset += 4;
    }
}
