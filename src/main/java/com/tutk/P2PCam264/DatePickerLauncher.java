/*
 * Opens a date picker preset to today's date and passes the chosen date to the supplied listener;
 * the activity serves only as the dialog's context.
 */
package com.tutk.P2PCam264;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

final class DatePickerLauncher implements View.OnClickListener {
	final SearchEventActivity activity;
	final DatePickerDialog.OnDateSetListener dateSetListener;
	
	DatePickerLauncher (final SearchEventActivity activity, final DatePickerDialog.OnDateSetListener dateSetListener) {
		this.activity = activity;
		this.dateSetListener = dateSetListener;
	}
	
	/**
	 * A fresh Calendar is read on every click, so the picker starts at the current date, not at
	 * the search range already chosen.
	 */
	public final void onClick (View v) {
		Calendar calendar = Calendar.getInstance();
		
		// Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so it is
		// passed through unchanged.
		new DatePickerDialog(activity,
				dateSetListener,
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
