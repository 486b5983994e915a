/*
 * Decodes a 32-byte folder record: value at offset, charset at offset+1, then the 30 name bytes,
 * matching getSize.
 */
package com.actions.ibluz.protocol;

public class FolderInfo {
    public byte charset;
    public byte value;
    public byte[] name = new byte[30];

    public FolderInfo(byte[] raw, int offset) {
        int offset2 = offset + 1;
        this.value = raw[offset];
        int offset3 = offset2 + 1;
        this.charset = raw[offset2];
        System.arraycopy(raw, offset3, this.name, 0, this.name.length);
    }

    public static int getSize() {
        return 2 + 30;
    }
}
