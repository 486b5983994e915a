/*
 * Entry point to a connected device. Each sub-manager getter takes an OnManagerReadyListener, and
 * callers exchange raw commands through sendCustomCommand and setOnCustomCommandListener.
 */
package com.actions.ibluz.manager;

import java.util.List;

/**
 * The sub managers, the device's features and folders, the link and custom commands.
 */
public interface IBluzManager {
	IAlarmManager getAlarmManager(
			BluzManagerData.OnManagerReadyListener listener);

	IAuxManager getAuxManager(BluzManagerData.OnManagerReadyListener listener);

	IMusicManager getMusicManager(
			BluzManagerData.OnManagerReadyListener listener);

	IRadioManager getRadioManager(
			BluzManagerData.OnManagerReadyListener listener);

	/**
	 * Raw List; its element type is not fixed by this interface.
	 */
	List getMusicFolderList();

	boolean isContentChanged();

	boolean isFeatureSupport(int id);

	void release();

	void setTransferMode(int mode);

	void sendCustomCommand(int key, int arg1, int arg2, byte[] data);

	void setOnCustomCommandListener(
			BluzManagerData.OnCustomCommandListener listener);
}
