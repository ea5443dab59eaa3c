/*
 * On timeout, shows a toast, hides the live-view controls and closes the activity with its result.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class TimeoutTask implements Runnable {
	
	final LiveViewActivity activity;

	TimeoutTask(LiveViewActivity param) {
		activity = param;
	}

	public final void run() {
		ToastUtils.makeToast(activity, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
		activity.setControlsVisible(false);

		activity.finishWithResult();
	}
}
