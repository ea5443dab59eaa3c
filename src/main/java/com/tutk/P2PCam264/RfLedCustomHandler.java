/*
 * Applies device replies to the custom LED activity, choosing the handling by message code;
 * unknown codes are ignored. Each handled reply clears only its own bit in the activity's pending
 * flags, whether it succeeded or not: 1 for the state report, 4 for a control result and 2 for
 * saving parameters. Requests that have not yet been answered therefore stay pending.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Packet;

final class RfLedCustomHandler extends Handler {
	final RfLedCustomActivity activity;

	RfLedCustomHandler(RfLedCustomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		byte[] data = message.getData()
						.getByteArray("data");
		switch (message.what) {
			default:
				break;
			case -16777129:
				// State report layout read here: a nonzero byte 0 selects the switch, and bytes 6
				// and 7 are read unsigned into colorIndex and intensity.
				this.activity.switchButton.setSelected(data[0] > 0);
				this.activity.colorIndex = data[6] & 0xFF;
				this.activity.intensity = data[7] & 0xFF;
				Log.i("IOT", "Brightness = " + this.activity.colorIndex + ", " + "Temperature = "
						+ this.activity.intensity);
				RfLedCustomActivity.clearPendingFlag(this.activity, (byte) 1);
				break;
			case -16777134:
				if ((data[2] & 0xFF) == 0) {
					Log.i("IOT", "IOTYPE_SBT_IOT_RF_LED_CONTROL: success");
					// brightness and temperature are kept within 1..11
					switch (data[4] & 0xFF) {
						case 2:
							this.activity.colorIndex = Math.min(this.activity.colorIndex + 1, 11);
							break;
						case 3:
							this.activity.colorIndex = Math.max(this.activity.colorIndex - 1, 1);
							break;
						case 4:
							this.activity.intensity = Math.min(this.activity.intensity + 1, 11);
							break;
						case 5:
							this.activity.intensity = Math.max(this.activity.intensity - 1, 1);
							break;
					}
					Log.i("IOT", "Brightness = " + this.activity.colorIndex + ", " + "Temperature = "
							+ this.activity.intensity);
				} else {
					ToastUtils.makeToast(this.activity, R.string.rf_led_control_warning, Toast.LENGTH_LONG).show();
				}
				RfLedCustomActivity.clearPendingFlag(this.activity, (byte) 4);
				break;
			case -16777128:
				// A zero result closes the screen, and any other value keeps it open with a
				// warning. This case is last, so it needs no break.
				if (Packet.byteArrayToInt_Little(data) == 0) {
					Log.i("IOT", "IOTYPE_SBT_SET_RF_LED_USER_SITUATION_PARM: success");
					this.activity.finish();
				} else {
					ToastUtils.makeToast(this.activity, R.string.rf_led_set_param_warning, Toast.LENGTH_LONG).show();
				}
				RfLedCustomActivity.clearPendingFlag(this.activity, (byte) 2);
			}
	}
}
