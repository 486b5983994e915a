/*
 * Holds one playlist row's name, artist and time views and its background layout, kept as the row
 * tag.
 */
package com.valdetor.ioslightui;

import android.widget.RelativeLayout;
import android.widget.TextView;

class MusicItemHolder {
	final MusicListAdapter adapter;
	TextView nameView;
	TextView authorView;
	TextView timeView;
	RelativeLayout bgLayout;
	
	MusicItemHolder(MusicListAdapter adapter) {
		this.adapter = adapter;
	}
}
