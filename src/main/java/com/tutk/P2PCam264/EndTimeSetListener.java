/*
 * Handles the end time chosen in the search screen's time picker. The new hour and minute go onto
 * the stop calendar's date, and the change is kept only when the stop stays at or after the start.
 */
package com.tutk.P2PCam264;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SearchEventActivity activity;
	final Button endTimeButton;
	final SimpleDateFormat timeFormat;
	
	EndTimeSetListener (final SearchEventActivity activity, Button endTimeButton, SimpleDateFormat timeFormat) {
		this.activity = activity;
		this.endTimeButton = endTimeButton;
		this.timeFormat = timeFormat;
	}
	
	/**
	 * Example: with start at 10 May 14:00 and a stop date of 10 May, choosing 13:30 is ignored.
	 * Choosing 15:00 sets the stop to 10 May 15:00 and updates the button.
	 */
	public final void onTimeSet (TimePicker view, int hourOfDay, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(activity.stopCalendar.get(Calendar.YEAR), activity.stopCalendar.get(Calendar.MONTH), activity.stopCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, 0);
		
		if (calendar.after(activity.startCalendar) || calendar.equals(activity.startCalendar)) {
			// The accepted scratch value is copied by milliseconds, so stopCalendar takes exactly
			// the instant that passed the check.
			activity.stopCalendar.setTimeInMillis(calendar.getTimeInMillis());
			endTimeButton.setText(timeFormat.format(activity.stopCalendar.getTime()));
		}
	}
}
