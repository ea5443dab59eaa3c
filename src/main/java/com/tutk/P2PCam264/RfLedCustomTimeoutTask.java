/*
 * Runs when a custom LED request gets no reply in time. It shows a long timeout toast and passes
 * the activity's whole current pendingFlags mask to clearPendingFlag.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class RfLedCustomTimeoutTask implements Runnable
{
	final RfLedCustomActivity activity;

	RfLedCustomTimeoutTask(RfLedCustomActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		ToastUtils.makeToast(this.activity, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
		// Clearing every pending flag hides the overlay.
		RfLedCustomActivity.clearPendingFlag(this.activity, this.activity.pendingFlags);
	}
}
