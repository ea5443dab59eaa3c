/*
 * Runs when a VOX request times out: it shows a long timeout toast and clears the recording flag
 * through setRecording(false).
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class VoxTimeoutTask implements Runnable {

	final VoxDetection detection;

	VoxTimeoutTask(final VoxDetection voxDetection) {
		this.detection = voxDetection;
	}

	public final void run() {
		ToastUtils.makeToast(this.detection, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG)
				.show();
		this.detection.setRecording(false);
	}
}
