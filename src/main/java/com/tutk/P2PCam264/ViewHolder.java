/*
 * Caches the four child views of an event row for EventListAdapter.
 */
package com.tutk.P2PCam264;

import android.widget.FrameLayout;
import android.widget.TextView;

final class ViewHolder
{
	public TextView eventText;
	public TextView detailText;
	public TextView timeText;
	public FrameLayout eventLayout;
}
