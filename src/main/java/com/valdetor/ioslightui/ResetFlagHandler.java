/*
 * Handler that clears the activity's exitKeyPressed flag whenever it receives a message; the
 * message's contents are ignored.
 */
package com.valdetor.ioslightui;

import android.os.Handler;
import android.os.Message;

class ResetFlagHandler extends Handler {
    final MainActivity activity;

    ResetFlagHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.exitKeyPressed = false;

    }
}
