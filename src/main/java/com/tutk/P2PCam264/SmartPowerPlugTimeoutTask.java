package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class SmartPowerPlugTimeoutTask implements Runnable {
	final SmartPowerPlug plug;
	
	SmartPowerPlugTimeoutTask (final SmartPowerPlug plug) {
		this.plug = plug;
	}
	
	/**
	 * Shows the timeout toast, then clears the timed-out action.
	 */
	public final void run () {
		ToastUtils.makeToast(plug, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
		plug.clearPendingAction(plug.pendingAction);
	}
}
