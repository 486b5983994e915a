/*
 * Alarm operations: reading alarms and ring choices, setting, removing, snoozing or stopping an
 * alarm, and a UI listener.
 */
package com.actions.ibluz.manager;

import java.util.List;

public interface IAlarmManager {
	List getList();

	List getRingFolderList();

	List getRingList();

	void off();

	void remove(BluzManagerData.AlarmEntry entry);

	void removeAll();

	void set(BluzManagerData.AlarmEntry entry);

	void setOnAlarmUIChangedListener(
			BluzManagerData.OnAlarmUIChangedListener listener);

	void snooze();
}
