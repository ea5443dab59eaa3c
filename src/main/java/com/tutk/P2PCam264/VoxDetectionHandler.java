/*
 * Handles VoxDetection's local status messages 10000 to 10003, and every message first clears the
 * recording flag through setRecording(false). For each message, an arg1 of 0 means success: the
 * handler shows the record button, sets the progress, closes the screen or confirms an upload. A
 * nonzero arg1 hides the button or shows a warning toast.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ahoku.smartocam.R;

final class VoxDetectionHandler extends Handler {
	
	final VoxDetection detection;
	
	 VoxDetectionHandler(final VoxDetection voxDetection) {
		super();
		 this.detection = voxDetection;
	}
	
	 public final void handleMessage(final android.os.Message message) {
		this.detection.setRecording(false);
		switch (message.what) {
		case 10000:
			if (message.arg1 == 0) {
				this.detection.recordButton.setVisibility(View.VISIBLE);
			} else {
				this.detection.recordButton.setVisibility(View.INVISIBLE);
			}
			break;
		case 10001:
			if (message.arg1 == 0) {
				// The progress message must carry an Integer in obj; any other type throws
				// ClassCastException.
				this.detection.progressBar.setProgress(((Integer) message.obj)
						.intValue());
			}
			break;
		case 10002:
			if (message.arg1 == 0) {
				this.detection.finish();
			} else {
				ToastUtils.makeToast(this.detection,
						R.string.vox_detection_set_warnning, Toast.LENGTH_LONG)
						.show();
			}
			break;
		case 10003:
			if (message.arg1 == 0) {
				ToastUtils
						.makeToast(this.detection,
								R.string.vox_detection_upload_success_msg,
								Toast.LENGTH_LONG).show();
			} else if (-403 == message.arg1) {
				// An arg1 of -403 selects the no-SD-card message; any other nonzero code falls
				// through to the generic upload failure below.
				ToastUtils.makeToast(this.detection,
						R.string.no_sdcard_warnning, Toast.LENGTH_LONG).show();
			} else {
				ToastUtils.makeToast(this.detection,
						R.string.vox_detection_upload_fail_msg, Toast.LENGTH_LONG).show();
			}
		break;
		default:
			break;
		}
	}
}
