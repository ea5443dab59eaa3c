/*
 * Handles the end date chosen in the search screen's date picker. The stop calendar's hour and
 * minute are kept, and the new date is accepted only when the resulting stop is not before the
 * start. On acceptance the end-date button is updated to match.
 */
package com.tutk.P2PCam264;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
	final SearchEventActivity activity;
	final Button endDateButton;
	final SimpleDateFormat dateFormat;
	
	EndDateSetListener (final SearchEventActivity activity, Button endDateButton, SimpleDateFormat dateFormat) {
		this.activity = activity;
		this.endDateButton = endDateButton;
		this.dateFormat = dateFormat;
	}
	
	/**
	 * A rejected date is dropped silently, and stopCalendar and the button keep their old values.
	 * Example: with start at 10 May 14:00 and stop time 09:00, picking 10 May gives 10 May 09:00,
	 * which is before the start and is ignored. Picking 11 May gives 11 May 09:00, which is kept.
	 */
	public final void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// The candidate is built in a scratch calendar so that stopCalendar changes only after the
		// check passes.
		calendar.set(year, monthOfYear, dayOfMonth, activity.stopCalendar.get(Calendar.HOUR_OF_DAY), activity.stopCalendar.get(Calendar.MINUTE), 0);
		
		if (calendar.after(activity.startCalendar) || calendar.equals(activity.startCalendar)) {
			activity.stopCalendar.set(year, monthOfYear, dayOfMonth, activity.stopCalendar.get(Calendar.HOUR_OF_DAY), activity.stopCalendar.get(Calendar.MINUTE), 0);
			endDateButton.setText(dateFormat.format(activity.stopCalendar.getTime()));
		}
	}
}
