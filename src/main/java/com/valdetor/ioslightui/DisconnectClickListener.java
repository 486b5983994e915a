/*
 * Dialog button handler that disconnects whichever device bluzDevice reports as connected, then
 * closes the dialog the button belongs to.
 */
package com.valdetor.ioslightui;

import android.content.DialogInterface;

class DisconnectClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DisconnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.bluzDevice.disconnect(activity.bluzDevice.getConnectedDevice());
        dialog.dismiss();
    }
}
