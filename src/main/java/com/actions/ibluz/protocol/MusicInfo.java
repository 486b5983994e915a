/*
 * Decodes a fixed 318-byte track record: a mime-type byte, then name, title, artist, album and
 * genre, each a charset byte followed by a fixed-size text buffer.
 */
package com.actions.ibluz.protocol;

public class MusicInfo
{
    public byte[] name;
    public byte[] title;
    public byte[] artist;
    public byte[] album;
    public byte[] genre;
    public byte mimeType;
    public byte nameCharset;
    public byte titleCharset;
    public byte artistCharset;
    public byte albumCharset;
    public byte genreCharset;

    /**
     * Allocates empty buffers of the decoded sizes, so a default instance has no null buffers.
     */
    public MusicInfo() {
        this.name = new byte[64];
        this.title = new byte[92];
        this.artist = new byte[52];
        this.album = new byte[52];
        this.genre = new byte[52];
    }

    /**
     * Layout from offset: +0 mime type, +1 name charset, +2..+65 name, +66 title charset,
     * +67..+158 title, +159 artist charset, +160..+211 artist, +212 album charset, +213..+264
     * album, +265 genre charset, +266..+317 genre. raw must hold offset+318 bytes or arraycopy
     * throws.
     */
    public MusicInfo(byte[] raw, int offset) {
        this.name = new byte[64];
        this.title = new byte[92];
        this.artist = new byte[52];
        this.album = new byte[52];
        this.genre = new byte[52];
        this.mimeType = raw[offset];
        ++offset;
        this.nameCharset = raw[offset];
        ++offset;
        System.arraycopy(raw, offset, this.name, 0, this.name.length);
        offset += this.name.length;
        this.titleCharset = raw[offset];
        ++offset;
        System.arraycopy(raw, offset, this.title, 0, this.title.length);
        offset += this.title.length;
        this.artistCharset = raw[offset];
        ++offset;
        System.arraycopy(raw, offset, this.artist, 0, this.artist.length);
        offset += this.artist.length;
        this.albumCharset = raw[offset];
        ++offset;
        System.arraycopy(raw, offset, this.album, 0, this.album.length);
        offset += this.album.length;
        this.genreCharset = raw[offset];
        ++offset;
        System.arraycopy(raw, offset, this.genre, 0, this.genre.length);
        offset += this.genre.length;
    }
}
