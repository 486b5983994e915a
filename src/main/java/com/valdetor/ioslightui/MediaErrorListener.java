/*
 * On any playback error, runs playAction(3), the same code used on completion.
 */
package com.valdetor.ioslightui;

import android.media.MediaPlayer;

class MediaErrorListener implements MediaPlayer.OnErrorListener {
    final MainActivity activity;

    MediaErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        activity.playAction(3);
        // Returning false lets MediaPlayer go on to call its completion listener, if one is set.
        return false;
    }

}
