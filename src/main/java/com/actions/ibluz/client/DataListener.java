/*
 * Callback for each incoming command's key, arguments and payload.
 */
package com.actions.ibluz.client;

public interface DataListener {

    public void onCommand(int key, int arg1, int arg2, byte[] data);
}
