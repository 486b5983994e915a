/*
 * Pairs a BluetoothDevice with an int state code and a Context, and turns the code into display
 * text. getStateText looks up a string resource through the stored context, so an entry made with
 * the no-argument constructor has no context to resolve it.
 */
package com.valdetor.ioslightui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class BluetoothDeviceEntry {

	private BluetoothDevice device;
	private Context context;

	/**
	 * Switches on the argument's state but uses this entry's context; the adapter passes the entry
	 * itself. Codes 1 to 5 and 11 to 14 each have their own string, and any other code gives
	 * content_state_none.
	 */
	public String getStateText(BluetoothDeviceEntry entry) {
		switch (entry.state) {
		case 2:
			return context.getString(R.string.a2dp_connectioning);
		case 1:
			return context.getString(R.string.a2dp_connectioned);
		case 4:
			return context.getString(R.string.a2dp_connection_fial);
		case 3:
			return context.getString(R.string.a2dp_deconnection);
		case 12:
			return context.getString(R.string.spp_connectioning);
		case 11:
			return context.getString(R.string.spp_connectioned);
		case 14:
			return context.getString(R.string.spp_connection_fial);
		case 13:
			return context.getString(R.string.spp_deconnection);
		case 5:
			return context.getString(R.string.blue_pair);
		default:
			return context.getString(R.string.content_state_none);
		}
	}

	public void setState(int state) {
		this.state = state;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public BluetoothDeviceEntry(BluetoothDevice device, int state, Context context) {
		this.device = device;
		this.state = state;
		this.context = context;
	}

	public BluetoothDeviceEntry() {
	}

	public int getState() {
		return state;
	}

	private int state;
}
