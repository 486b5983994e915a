/*
 * Long-press handler for the device list. It looks up the entry at the pressed position and shows
 * the confirm dialog only when that entry's state is 11.
 */
package com.valdetor.ioslightui;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainActivity activity;

    ItemLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {

        BluetoothDeviceEntry entry = activity.devices.get(position);

        if (entry.getState() == 11) {
            activity.showConfirmDialog();
        }
        // Returning true marks the long press as handled, so no ordinary item click follows it.
        return true;
    }
}
