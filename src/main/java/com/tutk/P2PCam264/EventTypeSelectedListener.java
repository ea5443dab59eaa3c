/*
 * Maps the event-type spinner selection onto the search activity's eventType field.
 */
package com.tutk.P2PCam264;

import android.view.View;
import android.widget.AdapterView;

final class EventTypeSelectedListener implements AdapterView.OnItemSelectedListener {
	final SearchEventActivity activity;
	
	EventTypeSelectedListener (final SearchEventActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
		// Positions 0, 1 and 2 map to 0, 1 and 128; any other position leaves eventType as it was.
		switch (position) {
			case 0:
				activity.eventType = 0;
				break;

			case 1:
				activity.eventType = 1;
				break;

			case 2:
				activity.eventType = 128;
				break;
		}
	}
	
	/**
	 * Nothing is reset when the selection clears, so the last chosen type stays in effect.
	 */
	public final void onNothingSelected (AdapterView<?> parent) {
	}
}
