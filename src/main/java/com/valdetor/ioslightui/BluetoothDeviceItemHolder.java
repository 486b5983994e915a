/*
 * Holds one device row's name and state TextViews, stored as the row's tag for reuse.
 */
package com.valdetor.ioslightui;

import android.widget.TextView;

class BluetoothDeviceItemHolder {
	final BluetoothDeviceListAdapter adapter;

	BluetoothDeviceItemHolder(BluetoothDeviceListAdapter adapter) {
		this.adapter = adapter;
	}

	TextView nameView;
	TextView stateView;

}
