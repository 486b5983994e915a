package com.actions.ibluz.factory;

import android.content.Context;

public class BluzDeviceFactory {

	/**
	 * A new device on the default Bluetooth adapter; the caller releases it.
	 */
	public static IBluzDevice getDevice(Context context) {
		// Every call makes a new instance with its own receiver and A2DP proxy, so each one needs
		// release.
		return new BluzDeviceSpp(context);
	}
}
