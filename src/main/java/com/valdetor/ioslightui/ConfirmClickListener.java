/*
 * Dialog button handler whose only effect is asking the activity to dismiss its link-error dialog.
 */
package com.valdetor.ioslightui;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        activity.dismissLinkErrorDialog();
    }
}
