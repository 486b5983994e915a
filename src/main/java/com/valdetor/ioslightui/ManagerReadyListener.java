/*
 * Once the bluz manager is ready, it syncs the system time, marks the manager foreground, sets
 * mode 0, sends a custom command with key (3, 130) and zero arguments, and installs a
 * LightStateListener for custom commands. It reads activity.bluzManager directly, so that field
 * must already be set.
 */
package com.valdetor.ioslightui;

import com.actions.ibluz.manager.BluzManager;

class ManagerReadyListener implements
		com.actions.ibluz.manager.BluzManagerData.OnManagerReadyListener {

	public void onReady() {
		activity.bluzManager.setSystemTime();
		activity.bluzManager.setForeground(true);
		activity.bluzManager
				.setMode(0);

		activity.bluzManager.sendCustomCommand(
				BluzManager.buildKey(3, 130), 0, 0,
				new byte[] {});
		activity.bluzManager
				.setOnCustomCommandListener(new LightStateListener(
						this));
	}

	ManagerReadyListener(MainActivity a) {
		super();
		this.activity = a;
	}

	final MainActivity activity;

}
