/*
 * Caches the three text views of one search-history row; SearchEventAdapter stores it in the row's
 * tag.
 */
package com.tutk.P2PCam264;

import android.widget.TextView;

final class SearchEventViewHolder {
	final SearchEventAdapter adapter;
	public TextView eventTypeView;
	public TextView startTimeView;
	public TextView stopTimeView;
	
	SearchEventViewHolder (final SearchEventAdapter adapter) {
		this.adapter = adapter;
	}
}
