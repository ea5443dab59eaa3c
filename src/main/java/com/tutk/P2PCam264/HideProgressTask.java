/*
 * Runs when the door detector's timeout fires: it toasts, hides the progress and resets
 * pendingState. Nothing here checks whether an answer arrived meanwhile, so the task must be
 * removed once one does.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

/**
 * The door sensor did not answer within 25 s: says so and frees the screen.
 */
final class HideProgressTask implements Runnable
{
	final DoorOpenDetector detector;

	HideProgressTask(DoorOpenDetector detector)
	{
		this.detector = detector;
	}

	@Override
	public final void run()
	{
		ToastUtils.makeToast(detector, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
		detector.showProgress(false);
		detector.pendingState = 0;
	}
}
