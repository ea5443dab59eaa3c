/*
 * Confirms a custom event search. It stores the chosen type and range in the camera database and
 * returns the same values to the calling activity as its result. It then closes the search screen
 * and the dialog.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class SearchConfirmClickListener implements View.OnClickListener {
	final SearchEventActivity activity;
	final AlertDialog dialog;
	
	SearchConfirmClickListener (final SearchEventActivity activity, final AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public final void onClick (View v) {
		CameraDatabase cameraDatabase = new CameraDatabase(activity);
    	// The search is written to the database before the result is sent, so it is stored even
    	// though the screen closes right after.
    	cameraDatabase.saveEvent(activity.deviceUid, activity.eventType, activity.startCalendar.getTimeInMillis(), activity.stopCalendar.getTimeInMillis());
    	
    	// These keys match the ones SearchEventItemClickListener sets, so the caller reads a
    	// custom search the same way as a preset or saved one.
    	Bundle bundle = new Bundle();
    	bundle.putInt("event_type", activity.eventType);
		bundle.putLong("start_time", activity.startCalendar.getTimeInMillis());
		bundle.putLong("stop_time", activity.stopCalendar.getTimeInMillis());
		
    	Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		// setResult must come before finish, or the caller would not receive these extras.
		activity.setResult(Activity.RESULT_OK, mIntent);
		activity.finish();
		dialog.dismiss();
	}
}
