/*
 * Keeps the activity's device list and its adapter in step with discovery and connection
 * callbacks. Discovery start shows the progress indicator and refreshes the device list, and
 * discovery end hides it again with a toast. Found devices are added with state 3. A connection
 * change creates the entry if it is missing, maps two failure states and redraws the list. All
 * state lives on the activity: devices, deviceAdapter, searchProgress and freshScan.
 */
package com.valdetor.ioslightui;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.Toast;

import com.actions.ibluz.factory.IBluzDevice.OnDiscoveryListener;

class DeviceDiscoveryListener implements OnDiscoveryListener{

	final MainActivity activity;
	DeviceDiscoveryListener(MainActivity outerClass) {
		this.activity = outerClass;
	}
	@Override
	public void onConnectionStateChanged(BluetoothDevice device, int state) {
		if (device != null) {
			BluetoothDeviceEntry e = activity.findDevice(device);
			if (e == null) {
				// A device can report a connection change before discovery lists it, so the entry
				// is created here.
				e = new BluetoothDeviceEntry(device, state, activity);
				activity.devices.add(e);
			}
			// State 4 is stored as 3 and state 14 as 1. The messages are shown only when the
			// activity starts no retry for this device.
			if (state == 4) {
				state = 3;
				if (!activity.retryConnect(device)) {
					Toast.makeText(activity, activity.getString(R.string.connection_connect_fail), Toast.LENGTH_SHORT).show();
					activity.showLinkErrorDialog();
				}
			} else if (state == 14){
				if (!activity.retryConnect(device)) {
					Toast.makeText(activity, activity.getString(R.string.connection_connect_data_fail), Toast.LENGTH_SHORT).show();
				}
				state = 1;
			}
			// The entry gets the remapped value, so states 4 and 14 never reach the list.
			e.setState(state);
			activity.deviceAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDiscoveryFinished() {
		Toast.makeText(activity, activity.getString(R.string.search_text), Toast.LENGTH_SHORT).show();
		activity.searchProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDiscoveryStarted() {
		activity.searchProgress.setVisibility(View.VISIBLE);
		activity.refreshDevices();
	}

	@Override
	public void onFound(BluetoothDevice device) {
		boolean found = false;

		if (device != null) {
			// Devices already listed and devices without a name both count as found and are
			// skipped.
			found = activity.findDevice(device) != null || device.getName() == null;
		}
		if (!found) {
			activity.devices.add(new BluetoothDeviceEntry(device, 3, activity));
			activity.deviceAdapter.notifyDataSetChanged();
		}
		// Set on every callback, even when the device was skipped.
		activity.freshScan = true;
	}

}
