/*
 * Receives one decoded MusicInfo track record.
 */
package com.actions.ibluz.protocol;

public interface OnMusicInfoListener {
    void onReady(MusicInfo musicInfo);
}
