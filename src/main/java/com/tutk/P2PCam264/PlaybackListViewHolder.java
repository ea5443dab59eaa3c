/*
 * Caches a playback row's file name view in the row's tag, so recycled rows skip the lookup.
 */
package com.tutk.P2PCam264;

import android.widget.TextView;

final class PlaybackListViewHolder
{
	final PlaybackListAdapter adapter;
	public TextView fileNameView;

	PlaybackListViewHolder(PlaybackListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
