/*
 * Receives the lyric bytes together with an int index.
 */
package com.actions.ibluz.protocol;

public interface OnLyricListener {
    void onReady(int index, byte[] lyric);
}
