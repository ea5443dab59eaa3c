/*
 * Turns a tap on the event search list into a search result for the calling activity. The first
 * four rows are preset ranges ending now, row 4 opens the custom range picker, and every later row
 * replays a saved search from activity.events. Preset and saved rows set event_type, start_time
 * and stop_time extras and finish the activity. The custom-range row does neither.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;
import java.util.TimeZone;

final class SearchEventItemClickListener implements AdapterView.OnItemClickListener {
	final SearchEventActivity activity;
	
	SearchEventItemClickListener (final SearchEventActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemClick (AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		Intent mIntent = new Intent();
		Calendar tmpStartCalendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		Calendar tmpStopCalendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		
		if (position < 4) {
			// Preset ranges ending now
			switch (position) {
				// Positions 0 to 3 go back 1 hour, 12 hours, 1 day and 7 days from the moment of
				// the tap. When added, HOUR and HOUR_OF_DAY shift by the same amount.
				case 0:
					tmpStartCalendar.add(Calendar.HOUR, -1);
					break;
					
				case 1:
					tmpStartCalendar.add(Calendar.HOUR_OF_DAY, -12);
					break;
					
				case 2:
					tmpStartCalendar.add(Calendar.DAY_OF_YEAR, -1);
					break;
					
				case 3:
					tmpStartCalendar.add(Calendar.DAY_OF_YEAR, -7);
					break;
			}
			
			// Presets always search type 0, whatever type was selected on the search screen.
			bundle.putInt("event_type", 0);
			bundle.putLong("start_time", tmpStartCalendar.getTimeInMillis());
			bundle.putLong("stop_time", tmpStopCalendar.getTimeInMillis());
			mIntent.putExtras(bundle);
			activity.setResult(Activity.RESULT_OK, mIntent);
			activity.finish();
		} else if (position == 4) {
			// No result is set and the activity stays open at this point.
			SearchEventActivity.openCustomRange(activity);
		} else {
			// Saved searches follow the five fixed entries
			SearchEventEntry event = (SearchEventEntry) activity.events.get(position - 5);
			// Setting and then reading back the milliseconds leaves them unchanged, so the saved
			// start and stop are passed on exactly as stored.
			tmpStartCalendar.setTimeInMillis(event.startTime);
			tmpStopCalendar.setTimeInMillis(event.stopTime);
			bundle.putInt("event_type", event.eventType);
			bundle.putLong("start_time", tmpStartCalendar.getTimeInMillis());
			bundle.putLong("stop_time", tmpStopCalendar.getTimeInMillis());
			mIntent.putExtras(bundle);
			activity.setResult(Activity.RESULT_OK, mIntent);
			activity.finish();
		}
	}
}
