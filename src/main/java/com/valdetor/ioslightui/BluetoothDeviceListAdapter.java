/*
 * Adapts a list of BluetoothDeviceEntry objects to list rows. getView inflates a row on first use
 * and stores its text views in a BluetoothDeviceItemHolder tag; when a row is recycled, it takes
 * the holder back from the tag. Each bind gives both texts the push_play colour and fills the name
 * and state only when the entry has a device. The list is kept by reference, not copied.
 */
package com.valdetor.ioslightui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class BluetoothDeviceListAdapter extends BaseAdapter {

	public int getCount() {
		return devices.size();
	}

	public Object getItem(int pos) {
		return devices.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		BluetoothDeviceItemHolder holder;
		if (convertView == null) {
			holder = new BluetoothDeviceItemHolder(this);
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.bluetooth_list_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.buletooth_name);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.buletooth_state_TextView);

			convertView.setTag(holder);

		} else {
			holder = (BluetoothDeviceItemHolder) convertView.getTag();
		}
		// The raw List is cast per element, so every element must be a BluetoothDeviceEntry.
		BluetoothDevice bluetoothDevice = ((BluetoothDeviceEntry) devices.get(pos)).getDevice();

		holder.nameView.setTextColor(context.getResources().getColor(
				R.color.push_play));
		holder.stateView.setTextColor(context.getResources().getColor(
				R.color.push_play));
		// When the device is null, the texts are not set and the view shows whatever text it
		// already held.
		if (bluetoothDevice != null) {
			holder.nameView.setText(bluetoothDevice.getName());
			holder.stateView.setText(((BluetoothDeviceEntry) devices.get(pos)).getStateText(
					(BluetoothDeviceEntry) devices.get(pos)));
		}
		return convertView;
	}

	public BluetoothDeviceListAdapter(Context context, List devices) {
		this.context = context;
		this.devices = devices;
	}

	private List devices;
	private Context context;

}
