package com.tutk.P2PCam264;

import android.widget.TextView;

final class PlaybackListViewHolder
{
	final PlaybackListAdapter adapter;
	public TextView fileNameView;

	private PlaybackListViewHolder(PlaybackListAdapter playbacklistadapter)
	{
		adapter = playbacklistadapter;
	}

	/**
	 * The unused byte only tells this constructor apart from the private one.
	 */
	PlaybackListViewHolder(PlaybackListAdapter playbacklistadapter, byte byte0)
	{
		this(playbacklistadapter);
	}
}
