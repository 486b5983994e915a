/*
 * Callback interface reporting a changed position as an int.
 */
package com.valdetor.ioslightui;

public interface IndexCallback {
	public abstract void onIndexChanged(int position);
}
