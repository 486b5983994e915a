/*
 * Aux-input control: muting and a listener for its state.
 */
package com.actions.ibluz.manager;

public interface IAuxManager {
	void mute();

	void setOnAuxUIChangedListener(
			BluzManagerData.OnAuxUIChangedListener listener);
}
