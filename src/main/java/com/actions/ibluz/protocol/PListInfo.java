/*
 * Decodes a play-list record whose length depends on flags. A four-byte index and a mime-type byte
 * always come first, and each of flag bits 24 to 28 adds a charset byte and a fixed text buffer.
 * getLength sums the same parts, so it gives the number of bytes this constructor consumes for the
 * same flags.
 */
package com.actions.ibluz.protocol;

import com.actions.ibluz.client.ByteCodec;

public class PListInfo
{
    public byte[] name;
    public byte[] title;
    public byte[] artist;
    public byte[] album;
    public byte[] genre;
    public int index;
    public byte mimeType;
    public byte nameCharset;
    public byte titleCharset;
    public byte artistCharset;
    public byte albumCharset;
    public byte genreCharset;

    /**
     * Fields whose bit is clear stay null and their charset stays zero; bits outside 0x1F000000
     * are ignored. The order is fixed: name, title, artist, album, genre.
     */
    public PListInfo(byte[] raw, int offset, int flags) {
        this.name = null;
        this.title = null;
        this.artist = null;
        this.album = null;
        this.genre = null;
        this.index = ByteCodec.readInt(raw, offset);
        offset += 4;
        this.mimeType = raw[offset];
        ++offset;
        if ((0x1000000 & flags) != 0x0) {
            this.nameCharset = raw[offset];
            ++offset;
            this.name = new byte[64];
            System.arraycopy(raw, offset, this.name, 0, this.name.length);
            offset += this.name.length;
        }
        if ((0x2000000 & flags) != 0x0) {
            this.titleCharset = raw[offset];
            ++offset;
            this.title = new byte[92];
            System.arraycopy(raw, offset, this.title, 0, this.title.length);
            offset += this.title.length;
        }
        if ((0x4000000 & flags) != 0x0) {
            this.artistCharset = raw[offset];
            ++offset;
            this.artist = new byte[52];
            System.arraycopy(raw, offset, this.artist, 0, this.artist.length);
            offset += this.artist.length;
        }
        if ((0x8000000 & flags) != 0x0) {
            this.albumCharset = raw[offset];
            ++offset;
            this.album = new byte[52];
            System.arraycopy(raw, offset, this.album, 0, this.album.length);
            offset += this.album.length;
        }
        if ((0x10000000 & flags) != 0x0) {
            this.genreCharset = raw[offset];
            ++offset;
            this.genre = new byte[52];
            System.arraycopy(raw, offset, this.genre, 0, this.genre.length);
            offset += this.genre.length;
        }
    }

    /**
     * Example: flags 0x03000000 selects name and title, giving 5 + 65 + 93 = 163 bytes; all five
     * bits give 5 + 65 + 93 + 53 + 53 + 53 = 322.
     */
    public static int getLength(int flags) {
        // Four index bytes plus the mime-type byte.
        int len = 5;
        if ((0x1000000 & flags) != 0x0) {
            // 65 is the name charset byte plus the 64-byte name; the other fields add their
            // charset byte separately.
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
