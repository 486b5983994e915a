/*
 * Dialog button handler that closes the activity's link-error dialog and then opens the system
 * Bluetooth settings screen.
 */
package com.valdetor.ioslightui;

import android.content.DialogInterface;
import android.content.Intent;

class BluetoothSettingsClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    BluetoothSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The error dialog is dismissed first so it is gone before the settings screen takes over.
        activity.dismissLinkErrorDialog();
        Intent intent_bluetooth = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        // NEW_TASK lets the settings screen start in a task of its own.
        intent_bluetooth.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent_bluetooth);
    }
}
