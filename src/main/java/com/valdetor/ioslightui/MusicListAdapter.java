/*
 * Adapts a list of MusicTrack objects to playlist rows, reusing rows through a MusicItemHolder
 * stored in the view tag. Each bind fills in the title, artist and formatted duration, resets the
 * background to white, then highlights the row whose position equals the static
 * MainActivity.currentIndex. The constructor takes the list first and the context second.
 */
package com.valdetor.ioslightui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class MusicListAdapter extends BaseAdapter {

	public int getCount() {
		return items.size();
	}

	public Object getItem(int pos) {
		return items.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		MusicItemHolder holder;
		if (convertView == null) {
			holder = new MusicItemHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.music_list_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.music_list_item_name);
			holder.authorView = (TextView) convertView.findViewById(R.id.music_list_item_author);
			holder.timeView = (TextView) convertView.findViewById(R.id.music_list_item_time);
			holder.bgLayout = (RelativeLayout) convertView.findViewById(R.id.music_list_item_bg_layout);
			convertView.setTag(holder);
		} else {
			holder = (MusicItemHolder) convertView.getTag();
		}
		MusicTrack track = (MusicTrack) items.get(pos);
		holder.nameView.setText(track.getTitle());
		holder.authorView.setText(track.getArtist());
		// For example, 185000 ms is shown as 03:05.
		holder.timeView.setText(MusicTrack.formatDuration(track.getDuration()));
		// The white reset is needed because a recycled row may still carry the highlight from an
		// earlier position.
		holder.bgLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
		if (pos == MainActivity.currentIndex)
			holder.bgLayout.setBackgroundColor(context.getResources().getColor(R.color.muaic_item_select));
		return convertView;
	}

	public MusicListAdapter(List items, Context context) {
		this.context = context;
		this.items = items;
	}

	private List items;
	private Context context;
}
