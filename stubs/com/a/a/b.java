package com.a.a;

/**
 * Stand-in for the tip popup library's style, which no registry here serves: how long a tip shows
 * (milliseconds, -1 until it is cancelled) and its background colour resource.
 */
public class b {
	final int duration;
	final int color;

	public b(int duration, int color) {
		this.duration = duration;
		this.color = color;
	}
}
