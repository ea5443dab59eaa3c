/*
 * Runnable that toasts a timeout and hides the CameraSettings progress indicator without changing
 * any item state.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class TimeoutWarningTask implements Runnable {
	
	final CameraSettings cameraSettings;

	TimeoutWarningTask(CameraSettings cameraSettings) {
		this.cameraSettings = cameraSettings;
	}

	@Override
	public void run() {
		
		ToastUtils.makeToast(this.cameraSettings, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
		CameraSettings.setProgressVisible(this.cameraSettings, false);
	}

}
