/*
 * Receives one command as its id, two int arguments and data.
 */
package com.actions.ibluz.protocol;

public interface OnCommandListener {
    void onReady(int command, int arg1, int arg2, byte[] data);
}
