/*
 * Connects the activity's bluz device to the device behind a tapped row, hiding the search
 * progress first. Positions at or beyond the current size of the device list are ignored.
 */
package com.valdetor.ioslightui;

import android.view.View;
import android.widget.AdapterView;

class DeviceListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (activity.devices.size() == 0 || position >= activity.devices.size())
			return;
		activity.searchProgress
				.setVisibility(View.INVISIBLE);
		activity.bluzDevice.connect(activity.devices
				.get(position).getDevice());
	}

	DeviceListItemClickListener(MainActivity ma) {
		activity = ma;
	}

	final MainActivity activity;

}
