/*
 * Settings that apply to the whole device, plus listeners for volume, battery, mode, EQ, hotplug
 * and messages.
 */
package com.actions.ibluz.manager;

/**
 * The device-wide settings and the listeners for what the device reports.
 */
public interface IGlobalManager {
	void setMode(int mode);

	void setVolume(int volume);

	void switchMute();

	void setEQMode(int mode);

	void setEQParam(int[] region);

	void setSystemTime();

	void setForeground(boolean foreground);

	void setOnGlobalUIChangedListener(
			BluzManagerData.OnGlobalUIChangedListener listener);

	void setOnHotplugChangedListener(
			BluzManagerData.OnHotplugChangedListener listener);

	void setOnMessageListener(BluzManagerData.OnMessageListener listener);
}
