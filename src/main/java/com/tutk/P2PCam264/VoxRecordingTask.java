/*
 * Ends a VOX recording; both branches reset the button text to the start label. A recorder in the
 * FAILED state is released, replaced through Recorder.create(), and a failure toast is shown.
 * Otherwise the recorder is stopped and reset, the recording flag is set, and a short toast shows
 * the limit message formatted with 10.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.P2PCam264.b.Recorder;
import com.tutk.P2PCam264.b.RecorderState;

final class VoxRecordingTask implements Runnable  {
	
    final VoxDetection detection;
	
	VoxRecordingTask(final VoxDetection voxDetection) {
		this.detection = voxDetection;
	}
	
	 public final void run() {
		if (RecorderState.FAILED == this.detection.recorder.getState())
		{
			this.detection.recorder.release();
			this.detection.recorder = Recorder.create();
			// A null recorder leaves the button unclickable, but its text is still reset on the
			// next statement.
			if (this.detection.recorder == null)
			{
				this.detection.recordButton.setClickable(false);
			}
			this.detection.recordButton
					.setText(R.string.vox_detection_start_recording_btn_txt);
			ToastUtils.makeToast(this.detection,
					R.string.vox_detection_recording_fail_msg,
					Toast.LENGTH_LONG).show();
		} else {
			this.detection.recorder.stop();
			this.detection.recorder.reset();
			this.detection.recordButton
					.setText(R.string.vox_detection_start_recording_btn_txt);
			this.detection.setRecording(true);
			ToastUtils
					.makeToast(
							this.detection,
							this.detection
									.getString(
											R.string.vox_detection_recording_limit_warnning,
											10), Toast.LENGTH_SHORT).show();
		}
		return;
	}
}
