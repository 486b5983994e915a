/*
 * Radio control: scanning with a completion listener, channel and band selection, the channel list
 * and mute.
 */
package com.actions.ibluz.manager;

import java.util.List;

public interface IRadioManager {
	void cancelScan();

	int getCurrentChannel();

	List getList();

	void scan(BluzManagerData.OnScanCompletionListener listener);

	void select(int channel);

	void setBand(int band);

	void setOnRadioUIChangedListener(
			BluzManagerData.OnRadioUIChangedListener listener);

	void switchMute();
}
