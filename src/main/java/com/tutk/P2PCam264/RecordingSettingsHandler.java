/*
 * Applies device replies to the recording-settings screen. Each message carries its payload as the
 * byte array "data" in its Bundle, and its what code selects the handling: a save result or the
 * current-resolution report. Both handled replies hide the progress indicator, and every message
 * is then passed on to the base Handler.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Packet;

final class RecordingSettingsHandler extends Handler {
	final RecordingSettings settings;

	RecordingSettingsHandler(RecordingSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void handleMessage(Message message) {
		byte[] data = message.getData()
						.getByteArray("data");

		switch (message.what) {
			default:
				break;
			case -16777196: // 0xff000014
				this.settings.setProgressVisible(false);
				// A little-endian result of zero means the setting was accepted, so the screen
				// returns RESULT_OK with key_need_reconnect set to true and closes. Any other
				// value leaves the screen open and shows a warning toast.
				if (Packet.byteArrayToInt_Little(data) == 0) {
					Intent intent = new Intent();
					intent.putExtra("key_need_reconnect", true);
					this.settings.setResult(Activity.RESULT_OK, intent);
					this.settings.finish();
				} else {
					ToastUtils.makeToast(this.settings, R.string.recording_setting_set_warnning, Toast.LENGTH_SHORT).show();
				}
				break;
			case -16777197: // 0xff000013
				this.settings.currentResolution = Packet.byteArrayToInt_Little(data);
				// Resolution 0 checks the HD button and 1 checks the VGA button. Any other value
				// leaves the radio group unchanged, although the log line below still prints it as
				// VGA.
				if (this.settings.currentResolution == 0) {
					this.settings.resolutionGroup.check(R.id.recording_resolution_hd);
				} else if (this.settings.currentResolution == 1) {
					this.settings.resolutionGroup.check(R.id.recording_resolution_vga);
				}
				Log.d("IOTCamViewer", String
						.format("Recording Format: %s", new Object[] { this.settings.currentResolution == 0 ? "HD"
								: "VGA" }));
				this.settings.setProgressVisible(false);

				break;
		}
		super.handleMessage(message);
	}
}
