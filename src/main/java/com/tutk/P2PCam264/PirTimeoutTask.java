/*
 * Handles a PIR request that got no reply in time. It shows the timeout toast, hides progress and
 * clears pendingCommand, so a late RF reply matches none of the commands.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class PirTimeoutTask implements Runnable {
	final PIRController controller;
	
	PirTimeoutTask(PIRController controller) {
		this.controller = controller;
	}
	
	public final void run() {
		ToastUtils.makeToast(controller, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
        controller.setProgressVisible(false);
        controller.pendingCommand = 0;
    }
}
