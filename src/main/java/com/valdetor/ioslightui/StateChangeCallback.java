package com.valdetor.ioslightui;

/**
 * Callback interface whose single method receives a StateChangeCallback argument.
 */
public interface StateChangeCallback {
	public abstract void onStateChanged(StateChangeCallback callback);
}
