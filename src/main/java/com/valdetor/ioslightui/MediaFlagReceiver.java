/*
 * Broadcast receiver that maps the int extra "FLAG" to a playAction call: 2 gives code 3 and 3
 * gives code 2. A missing extra reads as -1 and is ignored, like any other unknown value.
 */
package com.valdetor.ioslightui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaFlagReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MediaFlagReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int action = intent.getIntExtra("FLAG", -1);
        switch (action) {
            // Flag 1 calls playAction(1) while the player is playing, and otherwise playAction(0);
            // a null player counts as not playing.
            case 1:
                if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                    activity.playAction(1);
                } else {

                    activity.playAction(0);
                }
                break;
            case 2:

                activity.playAction(3);

                break;
            case 3:

                activity.playAction(2);

                break;
            default:
                break;
        }
    }
}
