/*
 * Receives the system, music, radio and aux status records in one call.
 */
package com.actions.ibluz.protocol;

public interface OnStatusListener
{
    void onReady(SystemStatus systemStatus, MusicStatus musicStatus, RadioStatus radioStatus, AuxStatus auxStatus);
}
