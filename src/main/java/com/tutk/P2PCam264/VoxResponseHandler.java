/*
 * Handles camera replies for VoxDetection, each carrying bytes under "data". For -16777202, a
 * status of 0 closes the screen and any other value warns. -16777198 decides whether the record
 * button shows, and -16777194 sets the progress bar from the first little-endian int.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Packet;

final class VoxResponseHandler extends Handler {
	
	 final VoxDetection detection;
	
	 VoxResponseHandler(final VoxDetection voxDetection) {
		super();
		this.detection = voxDetection;
	 }

	 public final void handleMessage(final Message message) {
		final byte[] sData = message.getData().getByteArray("data");
		
		byte[] arrayOfByte1 = sData;
		switch (message.what) {
		case -16777202:
			if (Packet.byteArrayToInt_Little(arrayOfByte1) == 0) {
				this.detection.finish();
				this.detection.setRecording(false);
			} else {
				ToastUtils.makeToast(this.detection,
						R.string.vox_detection_set_warnning, Toast.LENGTH_LONG)
						.show();
				this.detection.setRecording(false);
			}
			break;
		case -16777198:

			final byte[] ResultTime = new byte[10];
			// Only the first 10 bytes are read, so the data must hold at least 10 bytes or
			// arraycopy throws.
			System.arraycopy(sData, 0, ResultTime, 0, 10);
			// The button shows only when the text differs from "0M", ignoring case, and the
			// storage path is non-empty. An empty path leaves the visibility unchanged rather than
			// hiding the button.
			if (!"0M".equalsIgnoreCase(ByteStrings.bytesToString(ResultTime))) {
				if (!TextUtils.isEmpty(detection.storage.getPath())) {
					this.detection.recordButton.setVisibility(View.VISIBLE);
				}
			} else {
				this.detection.recordButton.setVisibility(View.INVISIBLE);
			}
			break;
		case -16777194:
			this.detection.progressBar.setProgress(Packet
					.byteArrayToInt_Little(sData));
			this.detection.setRecording(false);
		}
		super.handleMessage(message);
	}
}
