/*
 * Drives a speaker over an RFCOMM serial link on the default adapter, and relays adapter and
 * profile broadcasts to the discovery listener. The constructor registers the broadcast receiver
 * and asks for the A2DP proxy, and release undoes both. connect opens the socket on its own
 * thread, then hands socket, device and byte channel to the main thread, where disconnect and
 * closeLink clear them. State codes go out through postState on the main-looper handler, so
 * listeners see them in posting order.
 */
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.actions.ibluz.channel.BluzByteChannel;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * The device over the serial port profile (RFCOMM) on the default adapter. The link is opened on
 * a background thread; every callback is delivered on the main thread.
 */
class BluzDeviceSpp implements IBluzDevice {
	/**
	 * The well-known Serial Port Profile service UUID that connect asks the remote device for.
	 */
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Context context;
	private final BluetoothAdapter adapter;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnConnectionListener connectionListener;
	private OnDiscoveryListener discoveryListener;
	/**
	 * Set by profileListener once the A2DP proxy binds and cleared when it unbinds or on release;
	 * null until then.
	 */
	private BluetoothProfile a2dp;

	// the open link, set and cleared on the main thread
	private BluetoothSocket socket;
	private BluetoothDevice connectedDevice;
	private BluzByteChannel io;

	/**
	 * Turns adapter and device broadcasts into discovery callbacks; with no discovery listener
	 * set, every broadcast is dropped.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (discoveryListener == null)
				return;
			String action = intent.getAction();
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				discoveryListener.onDiscoveryStarted();
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				discoveryListener.onFound(device);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				discoveryListener.onDiscoveryFinished();
			} else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
				int previous = intent.getIntExtra(
						BluetoothProfile.EXTRA_PREVIOUS_STATE, -1);
				// A connecting audio link reports 2 and a connected one 1; a disconnect right
				// after connecting reports 4, any other disconnect 3, and other states report
				// nothing.
				if (state == BluetoothProfile.STATE_CONNECTING)
					discoveryListener.onConnectionStateChanged(device, 2);
				else if (state == BluetoothProfile.STATE_CONNECTED)
					discoveryListener.onConnectionStateChanged(device, 1);
				else if (state == BluetoothProfile.STATE_DISCONNECTED)
					discoveryListener.onConnectionStateChanged(device,
							previous == BluetoothProfile.STATE_CONNECTING ? 4 : 3);
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				// Only the start of pairing is reported, as code 5; other bond states are ignored.
				if (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1) == BluetoothDevice.BOND_BONDING)
					discoveryListener.onConnectionStateChanged(device, 5);
			}
		}
	};

	private final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			a2dp = proxy;
		}

		@Override
		public void onServiceDisconnected(int profile) {
			a2dp = null;
		}
	};

	BluzDeviceSpp(Context context) {
		this.context = context;
		adapter = BluetoothAdapter.getDefaultAdapter();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		context.registerReceiver(receiver, filter);
		// Binds the A2DP proxy asynchronously; getConnectedA2dpDevice returns null until
		// profileListener receives it.
		adapter.getProfileProxy(context, profileListener, BluetoothProfile.A2DP);
	}

	public void setOnConnectionListener(OnConnectionListener listener) {
		connectionListener = listener;
	}

	public void setOnDiscoveryListener(OnDiscoveryListener listener) {
		discoveryListener = listener;
	}

	public boolean isEnabled() {
		return adapter.isEnabled();
	}

	public void enable() {
		adapter.enable();
	}

	public void startDiscovery() {
		adapter.startDiscovery();
	}

	/**
	 * Reports 12, then opens the link on a background thread: 11 and onConnected when it opens,
	 * 14 when it fails.
	 */
	public void connect(final BluetoothDevice device) {
		// Discovery is stopped first, since an active discovery slows an RFCOMM connect.
		adapter.cancelDiscovery();
		postState(device, 12);
		new Thread() {
			@Override
			public void run() {
				BluetoothSocket s = null;
				// Any IOException from creating or connecting the socket or opening its streams
				// closes the half-made socket and posts 14; close tolerates the null left when
				// creation itself failed.
				try {
					s = device.createRfcommSocketToServiceRecord(SPP_UUID);
					s.connect();
					final BluetoothSocket opened = s;
					final BluzByteChannel channel = new BluzByteChannel(
							s.getInputStream(), s.getOutputStream());
					// The link fields are published on the main thread, the same thread that
					// clears them, and 11 is reported before onConnected.
					handler.post(new Runnable() {
						public void run() {
							socket = opened;
							connectedDevice = device;
							io = channel;
							if (discoveryListener != null)
								discoveryListener.onConnectionStateChanged(device, 11);
							if (connectionListener != null)
								connectionListener.onConnected(device);
						}
					});
				} catch (IOException e) {
					close(s);
					postState(device, 14);
				}
			}
		}.start();
	}

	public void retry(BluetoothDevice device) {
		connect(device);
	}

	/**
	 * Closes whichever link is open, whatever device is passed; with no socket it returns without
	 * any callback. The device is captured before closeLink clears it, so both code 13 and then
	 * onDisconnected name it.
	 */
	public void disconnect(BluetoothDevice device) {
		if (socket == null)
			return;
		final BluetoothDevice closed = connectedDevice;
		closeLink();
		postState(closed, 13);
		handler.post(new Runnable() {
			public void run() {
				if (connectionListener != null)
					connectionListener.onDisconnected(closed);
			}
		});
	}

	public BluetoothDevice getConnectedDevice() {
		return connectedDevice;
	}

	/**
	 * The first device the A2DP proxy lists as connected, or null if the proxy is not bound or
	 * lists none.
	 */
	public BluetoothDevice getConnectedA2dpDevice() {
		if (a2dp == null)
			return null;
		List<BluetoothDevice> devices = a2dp.getConnectedDevices();
		return devices.isEmpty() ? null : devices.get(0);
	}

	public BluzByteChannel getIO() {
		return io;
	}

	/**
	 * Android's unregisterReceiver throws if the receiver is no longer registered, so release must
	 * run once. Unlike disconnect, it closes the link without posting 13 or onDisconnected.
	 */
	public void release() {
		adapter.cancelDiscovery();
		context.unregisterReceiver(receiver);
		if (a2dp != null) {
			adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);
			a2dp = null;
		}
		closeLink();
	}

	private void closeLink() {
		close(socket);
		socket = null;
		connectedDevice = null;
		io = null;
	}

	/**
	 * A failing close is ignored; the caller drops the socket either way.
	 */
	private static void close(BluetoothSocket s) {
		if (s == null)
			return;
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	/**
	 * The listener is looked up when the runnable runs, not when it is posted, so a listener set
	 * in between still gets the state.
	 */
	private void postState(final BluetoothDevice device, final int state) {
		handler.post(new Runnable() {
			public void run() {
				if (discoveryListener != null)
					discoveryListener.onConnectionStateChanged(device, state);
			}
		});
	}
}
