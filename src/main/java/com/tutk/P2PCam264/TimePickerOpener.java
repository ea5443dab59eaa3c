/*
 * Opens a time picker preset to the current time in 12-hour mode and passes the chosen time to the
 * given listener.
 */
package com.tutk.P2PCam264;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

final class TimePickerOpener implements View.OnClickListener {
	final SearchEventActivity activity;
	final TimePickerDialog.OnTimeSetListener listener;
	
	TimePickerOpener (final SearchEventActivity activity, final TimePickerDialog.OnTimeSetListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	/**
	 * A fresh Calendar is read on every click, so the picker opens at the current time rather than
	 * the range already set.
	 */
	public final void onClick (View v) {
		Calendar calendar = Calendar.getInstance();
		
		// false selects the 12-hour view, while the hour is still passed in 24-hour form from
		// HOUR_OF_DAY.
		new TimePickerDialog(activity,
				listener,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				false).show();
	}
}
