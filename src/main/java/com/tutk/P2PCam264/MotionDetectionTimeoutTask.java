/*
 * Shows the timeout message as a long toast and hides the motion detection screen's progress
 * indicator; it runs as a Runnable.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class MotionDetectionTimeoutTask implements Runnable
{
	final MotionDetection detection;

	MotionDetectionTimeoutTask(MotionDetection detection)
	{
		this.detection = detection;
	}

	public final void run()
	{
		ToastUtils.makeToast(detection, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
		detection.showProgress(false);
	}
}
