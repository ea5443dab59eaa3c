/*
 * Validates the add-device form when its save button is clicked. Once every field passes, it
 * starts the device's push mapping behind a loading dialog. Fields are checked in a fixed order:
 * name, UID presence, UID length, security code. The first failure shows one alert and returns, so
 * a tap produces at most one warning.
 */
package com.tutk.P2PCam264;

import android.view.View;

import com.ahoku.smartocam.R;

final class AddDeviceSaveClickListener implements View.OnClickListener {
	final AddDeviceActivity activity;
	
	AddDeviceSaveClickListener (final AddDeviceActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Reads the inputs straight from the activity's text fields on every tap, so edits made after
	 * an earlier failed tap are picked up.
	 */
	public final void onClick (View v) {
		// The name is not trimmed, so a name made only of spaces passes the empty check, while the
		// UID and code are trimmed first.
		String cameraName = activity.cameraNameInput.getText().toString();
		String uid = activity.uidInput.getText().toString().trim();
    	String authPassword = activity.securityCodeInput.getText().toString().trim();

		if (cameraName.length() == 0) {
    		MainActivity.showAlert(activity, activity.getText(R.string.tips_warning), activity.getText(R.string.tips_camera_name), activity.getText(R.string.ok));
    		return;
    	}

		// Trimming happens before both UID checks. A UID of only spaces counts as empty here, and
		// a 20-character UID padded with spaces still passes the length check; a 19-character UID
		// passes this check but fails the next.
		if (uid.length() == 0) {
    		MainActivity.showAlert(activity, activity.getText(R.string.tips_warning), activity.getText(R.string.tips_dev_uid), activity.getText(R.string.ok));
    		return;
    	}
    	
    	// A UID is exactly 20 characters long
    	if (uid.length() != 20) {
    		MainActivity.showAlert(activity, activity.getText(R.string.tips_warning), activity.getText(R.string.tips_dev_uid_character), activity.getText(R.string.ok));
    		return;
    	}

		if (authPassword.length() == 0) {
    		MainActivity.showAlert(activity, activity.getText(R.string.tips_warning), activity.getText(R.string.tips_dev_security_code), activity.getText(R.string.ok));
    		return;
    	}
		
    	// The dialog doubles as an in-progress flag: while it exists, further taps fall through
    	// and send no second mapping request.
    	if (activity.loadingDialog == null) {
    		activity.loadingDialog = LoadingDialog.createAndShow(activity, activity.getString(R.string.txtLoadEventList));
    		// The cancel listener is attached before the mapping request is sent, so the dialog
    		// can be cancelled while the request is pending.
    		activity.loadingDialog.setOnCancelListener(new CancelListener(this));
    		// The push server's reply to the mapping completes the save (AddDeviceResultReceiver).
    		PushRegistrationManager.getInstance((IOTCamViewer) activity.getApplication()).mapDevice(uid, AddDeviceActivity.class.getName());
    	}
	}
}
