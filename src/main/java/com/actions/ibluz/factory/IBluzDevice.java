package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;

import com.actions.ibluz.channel.BluzByteChannel;

/**
 * A speaker reached over Bluetooth: discovery, the serial link and the state of its audio link.
 * States reported through onConnectionStateChanged: 1 to 4 audio link (connected, connecting,
 * disconnected, failed), 5 pairing, 11 to 14 serial link (connected, connecting, disconnected,
 * failed). Callbacks arrive on the main thread.
 */
public interface IBluzDevice {

	/**
	 * Only for the serial link; audio link states come through onConnectionStateChanged.
	 */
	public interface OnConnectionListener {
		void onConnected(BluetoothDevice device);

		void onDisconnected(BluetoothDevice device);
	}

	public interface OnDiscoveryListener {
		void onDiscoveryStarted();

		void onFound(BluetoothDevice device);

		void onDiscoveryFinished();

		void onConnectionStateChanged(BluetoothDevice device, int state);
	}

	void setOnConnectionListener(OnConnectionListener listener);

	void setOnDiscoveryListener(OnDiscoveryListener listener);

	boolean isEnabled();

	void enable();

	void startDiscovery();

	void connect(BluetoothDevice device);

	void retry(BluetoothDevice device);

	/**
	 * Closes the serial link; null means the connected device.
	 */
	void disconnect(BluetoothDevice device);

	BluetoothDevice getConnectedDevice();

	BluetoothDevice getConnectedA2dpDevice();

	/**
	 * This is null while no serial link is open.
	 */
	BluzByteChannel getIO();

	/**
	 * Unregisters the broadcasts and closes the A2DP proxy and the serial link; it reports no
	 * state.
	 */
	void release();
}
