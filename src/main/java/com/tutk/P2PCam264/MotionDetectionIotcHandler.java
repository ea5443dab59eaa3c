/*
 * Processes camera replies for the motion detection screen and drives its setup sequence. A
 * settings reply gives the enabled flag, sensitivity and detection rectangle. If detection is on
 * and no snapshot is held yet, a further request is sent, and its reply gives an AV channel on
 * which the stream is started. A snapshot in message 1 is shown with the rectangle scaled onto it.
 * Set replies update or close the screen according to pendingRequestType, warn on failure, and
 * then call finishAlarmRequest.
 */
package com.tutk.P2PCam264;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.P2PCam264.model.ImageFilter;

final class MotionDetectionIotcHandler extends Handler
{
	final MotionDetection detection;

	MotionDetectionIotcHandler(MotionDetection detection)
	{
		this.detection = detection;
	}

	public final void handleMessage(Message message)
	{
		Bundle bundle = message.getData();
		byte[] data = bundle.getByteArray("data");
		switch (message.what)
		{
		case -16777182: {
			int result = Packet.byteArrayToInt_Little(data);
			Log.d("IOTCamViewer", "IOTYPE_SBT_MOTION_SNAPSHOT_ACK result=" + result);
			break;
		}

		case -16777188: {
			// The payload is five little-endian ints: sensitivity at offset 0, then left, top,
			// right and bottom at offsets 4, 8, 12 and 16.
			int sensitivity = Packet.byteArrayToInt_Little(data, 0);
			// A sensitivity above zero means detection is on; zero or a negative value means off.
			detection.motionEnabled = sensitivity > 0;
			int left = Packet.byteArrayToInt_Little(data, 4);
			int top = Packet.byteArrayToInt_Little(data, 8);
			int right = Packet.byteArrayToInt_Little(data, 12);
			int bottom = Packet.byteArrayToInt_Little(data, 16);
			detection.frameFilter = new ImageFilter(detection.motionEnabled, left,
					top, right, bottom);
			detection.updateMotionViews();
			if (detection.motionEnabled) {
				detection.setSensitivity(sensitivity);
			}
			if (detection.motionEnabled && detection.snapshotBitmap == null) {
				detection.camera.sendIOCtrl(0, -16777187,
						AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
				break;
			}

			detection.showProgress(false);
			break;
		}

		case -16777207: {
			int result = Packet.byteArrayToInt_Little(data);
			if (result == 0) {
				// Type 1 flips the local flag on success and starts at sensitivity 1 when it turns
				// detection on; type 2 hides progress and closes the screen.
				if (detection.pendingRequestType == 1) {
					detection.motionEnabled = !detection.motionEnabled;
					detection.updateMotionViews();
					if (detection.motionEnabled) {
						detection.setSensitivity(1);
					}
					if (detection.motionEnabled && detection.snapshotBitmap == null) {
						detection.camera.sendIOCtrl(0, -16777187,
								AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
					} else {
						detection.showProgress(false);
					}
				} else if (detection.pendingRequestType == 2) {
					detection.showProgress(false);
					detection.finish();
				}
			} else {
				if (detection.pendingRequestType == 1) {
					// The flag still holds the state from before the failed request, so an enabled
					// flag picks the disable warning.
					if (detection.motionEnabled) {
						ToastUtils.makeToast(detection,
								R.string.motion_detection_disable_warnning,
								Toast.LENGTH_LONG).show();
					} else {
						ToastUtils.makeToast(detection,
								R.string.motion_detection_enable_warnning,
								Toast.LENGTH_LONG).show();
					}
				} else if (detection.pendingRequestType == 2) {
					ToastUtils.makeToast(detection,
							R.string.motion_detection_set_warnning,
							Toast.LENGTH_LONG).show();
				}
				detection.showProgress(false);
			}
			// Runs after both success and failure.
			detection.finishAlarmRequest();
			break;
		}

		case 1: {
			detection.snapshotBitmap = (Bitmap) bundle
					.getParcelable("snapshot");
			detection.targetWidth = detection.snapshotBitmap.getWidth();
			detection.targetHeight = detection.snapshotBitmap.getHeight();
			detection.snapshotView.setImageBitmap(detection.snapshotBitmap);
			// Filter coordinates are in snapshot pixels, while setSelection takes fractions, e.g.
			// a left of 160 on a 640-wide snapshot gives 0.25.
			detection.rangeView.setSelection(
					(float) detection.frameFilter.getLeft()
							/ (float) detection.targetWidth,
					(float) detection.frameFilter.getTop()
							/ (float) detection.targetHeight,
					(float) detection.frameFilter.getRight()
							/ (float) detection.targetWidth,
					(float) detection.frameFilter.getBottom()
							/ (float) detection.targetHeight);
			detection.camera.sendIOCtrl(0, -16777182,
					AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
			detection.showProgress(false);
			break;
		}

		case -16777187: {
			detection.avChannel = Packet.byteArrayToInt_Little(data);
			// A channel of -1 starts no stream.
			if (-1 != detection.avChannel) {
				detection.onStreamChannelReady();
				detection.camera.start(detection.avChannel,
						detection.deviceInfo.viewAccount, detection.deviceInfo.viewPassword);
				detection.camera.startShow(detection.avChannel);
			}
			break;
		}

		default:
			break;
		}
		super.handleMessage(message);
	}
}
