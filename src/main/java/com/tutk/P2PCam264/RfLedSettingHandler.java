/*
 * Applies device replies to the LED setting screen: a control result, a set-scene result and a
 * get-scene report. Each reply clears its own pending bit (4, 2 and 1) after success or failure
 * alike, and failures show a warning toast. Unknown codes are ignored.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ahoku.smartocam.R;

final class RfLedSettingHandler extends Handler {
	final RfLedSettingActivity activity;

	RfLedSettingHandler(RfLedSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		byte[] data = message.getData()
						.getByteArray("data");
		switch (message.what) {
			default:
				break;
			// Byte 2 zero is success; flag 4 is cleared whether or not the control succeeded.
			case -16777134:
				if ((data[2] & 0xFF) == 0) {
					Log.i("IOT", "IOTYPE_SBT_IOT_RF_LED_CONTROL: success");
				} else {
					ToastUtils.makeToast(this.activity, R.string.rf_led_control_warning, Toast.LENGTH_LONG).show();
				}
				RfLedSettingActivity.clearPendingFlag(this.activity, (byte) 4);
				break;
			case -16777130:
				// selectedSlot becomes currentScene only on success; on failure the buttons keep
				// their previous selection.
				if ((data[2] & 0xFF) == 0) {
					Log.i("IOT", "IOTYPE_SBT_SET_RF_LED_SITUATION_MODE: success");
					this.activity.currentScene = this.activity.selectedSlot;
					// Only the button whose position equals currentScene is selected, and all
					// others are cleared; a scene number outside the list leaves no button
					// selected.
					for (int i = 0; i < this.activity.modeButtons.size(); i++) {
						((ImageButton) this.activity.modeButtons.get(i)).setSelected(i == this.activity.currentScene);
					}
				} else {
					ToastUtils.makeToast(this.activity, R.string.rf_led_set_situation_mode_warning, Toast.LENGTH_LONG)
							.show();
				}
				RfLedSettingActivity.clearPendingFlag(this.activity, (byte) 2);
				break;
			case -16777131:
				// A zero in byte 5 means success. Byte 3 is the current scene, and custom mode
				// counts as enabled only when byte 4 equals 6; the single-tap gesture checks this
				// flag before changing scene.
				if ((data[5] & 0xFF) == 0) {
					Log.i("IOT", "IOTYPE_SBT_GET_RF_LED_SITUATION_MODE: success");
					this.activity.currentScene = data[3] & 0xFF;
					this.activity.customModeEnabled = (data[4] & 0xFF) == 6;
					for (int j = 0; j < this.activity.modeButtons.size(); j++) {
						((ImageButton) this.activity.modeButtons.get(j)).setSelected(j == this.activity.currentScene);
					}
				} else {
					ToastUtils.makeToast(this.activity, R.string.rf_led_get_situation_mode_warning, Toast.LENGTH_LONG)
							.show();
				}
				RfLedSettingActivity.clearPendingFlag(this.activity, (byte) 1);
				break;
		}
	}
}
