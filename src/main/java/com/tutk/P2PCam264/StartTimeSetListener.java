/*
 * Handles the start time chosen in the search screen's time picker. It keeps the start's date and
 * pushes the stop forward whenever the start would pass it.
 */
package com.tutk.P2PCam264;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SearchEventActivity activity;
	final Button startTimeButton;
	final SimpleDateFormat timeFormat;
	final Button endTimeButton;
	
	StartTimeSetListener (final SearchEventActivity activity, Button startTimeButton, SimpleDateFormat timeFormat, Button endTimeButton) {
		this.activity = activity;
		this.startTimeButton = startTimeButton;
		this.timeFormat = timeFormat;
		this.endTimeButton = endTimeButton;
	}
	
	public final void onTimeSet (TimePicker view, int hourOfDay, int minute) {
		// The five-argument set changes only the date, hour and minute; seconds keep their
		// previous value.
		activity.startCalendar.set(
				activity.startCalendar.get(Calendar.YEAR),
				activity.startCalendar.get(Calendar.MONTH),
				activity.startCalendar.get(Calendar.DAY_OF_MONTH),
				hourOfDay,
				minute);
		startTimeButton.setText(timeFormat.format(activity.startCalendar.getTime()));
		
		// If the stop was not before the start beforehand, the start can only pass it on the same
		// date, so only the end time label is refreshed. Example: with start and stop both on 10
		// May and stop at 09:00, choosing 10:00 moves the stop to 10:00.
		if (activity.startCalendar.after(activity.stopCalendar)) {
			activity.stopCalendar.setTimeInMillis(activity.startCalendar.getTimeInMillis());
			endTimeButton.setText(timeFormat.format(activity.stopCalendar.getTime()));
		}
	}
}
