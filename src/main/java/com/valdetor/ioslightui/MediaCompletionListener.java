/*
 * When playback finishes, passes code 3 to the activity's playAction.
 */
package com.valdetor.ioslightui;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final MainActivity activity;

    MediaCompletionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.playAction(3);
    }


}
