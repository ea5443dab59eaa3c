/*
 * Applies motion detection results to the screen, each message carrying a status in arg1 where 0
 * means success. Message 10001 brings an ImageFilter whose enabled flag, bitmap and rectangle are
 * displayed. Message 10000 flips the local enabled flag, and message 10002 closes the screen. Each
 * failure shows its own warning toast instead.
 */
package com.tutk.P2PCam264;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.P2PCam264.model.ImageFilter;

final class MotionDetectionUiHandler extends Handler
{
	final MotionDetection detection;

	MotionDetectionUiHandler(MotionDetection detection)
	{
		this.detection = detection;
	}

	public final void handleMessage(Message message)
	{
		// Hidden before the switch, so any message, known or not, clears the progress indicator.
		detection.showProgress(false);
		switch (message.what) {
		case 10001:
			if (message.arg1 == 0) {
				ImageFilter imagefilter = (ImageFilter) message.obj;
				detection.motionEnabled = imagefilter.isEnabled();
				Bitmap bitmap = imagefilter.getBitmap();
				detection.targetWidth = bitmap.getWidth();
				detection.targetHeight = bitmap.getHeight();
				detection.snapshotView.setImageBitmap(bitmap);
				// Rectangle pixels become fractions of the bitmap size, e.g. a bottom of 240 on a
				// 480-high image gives 0.5.
				detection.rangeView.setSelection(
								(float) imagefilter.getLeft() / (float)detection.targetWidth, 
								(float) imagefilter.getTop() / (float)detection.targetHeight, 
								(float) imagefilter.getRight() / (float)detection.targetWidth,
								(float) imagefilter.getBottom() / (float)detection.targetHeight);
				detection.updateMotionViews();
				return;
			}
			ToastUtils.makeToast(detection, R.string.motion_detection_get_warnning, 
					Toast.LENGTH_LONG).show();
			return;

		case 10000:
			if (message.arg1 == 0) {
				detection.motionEnabled = !detection.motionEnabled;
				detection.updateMotionViews();
				return;
			}
			// The flag still holds its pre-toggle state, so an enabled flag means disabling
			// failed.
			if (detection.motionEnabled) {
				ToastUtils.makeToast(detection, 
						R.string.motion_detection_disable_warnning, Toast.LENGTH_LONG).show();
				return;
			}
			ToastUtils.makeToast(detection, 
					R.string.motion_detection_enable_warnning, Toast.LENGTH_LONG).show();
			return;

		case 10002:
			if (message.arg1 == 0) {
				detection.finish();
				return;
			} else {
				ToastUtils.makeToast(detection, 
						R.string.motion_detection_set_warnning, Toast.LENGTH_LONG).show();
				return;
			}
		default:
			return;
		}
	}
}
