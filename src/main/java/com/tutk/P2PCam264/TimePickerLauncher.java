/*
 * Opens a time picker preset to the current time in 12-hour mode and passes the chosen time to the
 * supplied listener.
 */
package com.tutk.P2PCam264;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

final class TimePickerLauncher implements View.OnClickListener {
	final SearchEventActivity activity;
	final TimePickerDialog.OnTimeSetListener timeSetListener;
	
	TimePickerLauncher (final SearchEventActivity activity, final TimePickerDialog.OnTimeSetListener timeSetListener) {
		this.activity = activity;
		this.timeSetListener = timeSetListener;
	}
	
	/**
	 * The initial hour and minute come from a fresh Calendar on each click, not from the search
	 * range already chosen.
	 */
	public final void onClick (View v) {
		Calendar calendar = Calendar.getInstance();
		
		// false selects the 12-hour view. HOUR_OF_DAY is still passed as 0 to 23, which is the
		// form the dialog takes.
		new TimePickerDialog(activity,
				timeSetListener,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				false).show();
	}
}
