/*
 * Handles the start date chosen in the search screen's date picker. The new date keeps the start's
 * hour and minute, with seconds zeroed. If the new start falls after the stop, the stop is pulled
 * forward to equal the start.
 */
package com.tutk.P2PCam264;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
	final SearchEventActivity activity;
	final SimpleDateFormat timeFormat;
	final SimpleDateFormat dateFormat;
	final Button startDateButton;
	final Button endDateButton;
	final Button endTimeButton;
	
	StartDateSetListener (final SearchEventActivity activity, Button startDateButton, SimpleDateFormat dateFormat, Button endDateButton, Button endTimeButton, SimpleDateFormat timeFormat) {
		this.activity = activity;
		this.startDateButton = startDateButton;
		this.dateFormat = dateFormat;
		this.endDateButton = endDateButton;
		this.endTimeButton = endTimeButton;
		this.timeFormat = timeFormat;
	}
	
	/**
	 * Unlike the end-date listener, nothing is rejected here; the stop moves instead.
	 */
	public final void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.startCalendar.set(year, monthOfYear, dayOfMonth, activity.startCalendar.get(Calendar.HOUR_OF_DAY), activity.startCalendar.get(Calendar.MINUTE), 0);
		startDateButton.setText(dateFormat.format(activity.startCalendar.getTime()));
		
		// Both end buttons are refreshed because the copied stop can change in both date and time.
		// Example: with stop at 11 May 20:00 and a new start of 12 May 08:00, the stop becomes 12
		// May 08:00 and both labels change.
		if (activity.startCalendar.after(activity.stopCalendar)) {
			activity.stopCalendar.setTimeInMillis(activity.startCalendar.getTimeInMillis());
			endDateButton.setText(dateFormat.format(activity.stopCalendar.getTime()));
			endTimeButton.setText(timeFormat.format(activity.stopCalendar.getTime()));
		}
	}
}
