/*
 * When a call rings or is answered while the activity's player is playing, calls playAction(1).
 * Going back to idle does nothing.
 */
package com.valdetor.ioslightui;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneCallStateListener extends PhoneStateListener {
    final MainActivity activity;

    PhoneCallStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int status, String incomingNumber) {
        switch (status) {
            case TelephonyManager.CALL_STATE_IDLE:
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                // A null or stopped player is skipped, so a call while nothing is playing has no
                // effect.
                if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {

                    activity.playAction(1);
                }
                break;
            default:
                break;
        }
    }

}
