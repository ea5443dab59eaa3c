/*
 * Keeps a LAN-search row's view references in its tag, so a reused row needs no new lookups; the
 * views are assigned after construction.
 */
package com.tutk.P2PCam264;

import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Caches the UID and IP views of a LAN-search row; stored as the row's tag.
 */
final class SearchViewHolder
{
	TextView uidView;
	TextView ipView;

	final BaseAdapter adapter;

	SearchViewHolder(BaseAdapter adapter)
	{
		this.adapter = adapter;
	}
}
