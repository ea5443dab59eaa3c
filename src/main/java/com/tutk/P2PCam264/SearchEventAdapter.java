/*
 * Supplies the rows of the saved-search list from the activity's events list, reading that list on
 * every call so rows reflect its current contents. Each row shows an event-type label plus start
 * and stop times. Row views are recycled through a SearchEventViewHolder kept in each view's tag.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ahoku.smartocam.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

final class SearchEventAdapter extends BaseAdapter {
	final SearchEventActivity activity;
	private LayoutInflater inflater;
	
	public SearchEventAdapter(final SearchEventActivity activity, Context context)
	{
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Count and items come straight from activity.events, so the adapter keeps no copy of its own.
	 */
	public final int getCount() {
		return activity.events.size();
	}

	public final Object getItem(int position) {
		return activity.events.get(position);
	}

	/**
	 * The row id is just the position, so ids do not stay with an entry when entries are added or
	 * removed.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		SearchEventViewHolder holder;
		SearchEventEntry event = (SearchEventEntry)getItem(position);
		
		// A new row is inflated only when there is no view to recycle. Its three text views are
		// looked up once and cached in the holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_event_history_item, null);
			
			holder = new SearchEventViewHolder(this);
			holder.eventTypeView = (TextView)convertView.findViewById(R.id.txtEventType);
			holder.startTimeView = (TextView)convertView.findViewById(R.id.txtStartTime);
			holder.stopTimeView = (TextView)convertView.findViewById(R.id.txtStopTime);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its cached holder, which skips the findViewById lookups.
			holder = (SearchEventViewHolder)convertView.getTag();
		}
		
		if (event != null) {
			// The GMT zone of these calendars does not affect the output: getTime yields the same
			// instant whatever the zone, and the formatter renders it in the device's default
			// zone. Example: a startTime of 0 shows as 1 Jan 1970 08:00 on a device set to UTC+8.
			Calendar tmpStartCalendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
			Calendar tmpStopCalendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
			tmpStartCalendar.setTimeInMillis(event.startTime);
			tmpStopCalendar.setTimeInMillis(event.stopTime);
			
			// SimpleDateFormat with no pattern uses the short date and time style of the default
			// locale.
			SimpleDateFormat format = new SimpleDateFormat();
			format.setTimeZone(TimeZone.getDefault());
			
			holder.eventTypeView.setText(MainActivity.getEventTypeLabel(activity, event.eventType, true));
			holder.startTimeView.setText(format.format(tmpStartCalendar.getTime()));
			holder.stopTimeView.setText(format.format(tmpStopCalendar.getTime()));
		}
		
		return convertView;
	}
}
