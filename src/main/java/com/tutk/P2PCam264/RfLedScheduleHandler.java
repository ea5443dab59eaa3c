/*
 * Applies time-control replies to the LED schedule screen. The get reply fills the switch and both
 * time pickers, and the set reply closes the screen on success. Unknown codes are ignored.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Packet;

final class RfLedScheduleHandler extends Handler {
	final RfLedScheduleActivity activity;

	RfLedScheduleHandler(RfLedScheduleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		byte[] data = message.getData()
						.getByteArray("data");
		switch (message.what) {
			default:
				break;
			case -16777127:
				// Byte 2 is the enable flag, and any nonzero value counts as enabled. Bytes 4 to 7
				// are the start hour, start minute, end hour and end minute, all read unsigned.
				if (data[2] == 0) {
					Log.i("IOT", "IOTYPE_SBT_GET_RF_LED_TIME_CONTROL: time control disabled.");
					this.activity.switchButton.setSelected(false);
				} else {
					Log.i("IOT", "IOTYPE_SBT_GET_RF_LED_TIME_CONTROL: time control enabled.");
					this.activity.switchButton.setSelected(true);
				}
				// The fields are stored before the pickers are set, so the activity holds the same
				// times it displays.
				this.activity.startHour = data[4] & 0xFF;
				this.activity.startMinute = data[5] & 0xFF;
				this.activity.endHour = data[6] & 0xFF;
				this.activity.endMinute = data[7] & 0xFF;
				this.activity.startPicker.setCurrentHour(Integer.valueOf(this.activity.startHour));
				this.activity.startPicker.setCurrentMinute(Integer.valueOf(this.activity.startMinute));
				this.activity.endPicker.setCurrentHour(Integer.valueOf(this.activity.endHour));
				this.activity.endPicker.setCurrentMinute(Integer.valueOf(this.activity.endMinute));
				// Only the get request's pending state is cleared here, whereas the set reply's
				// failure path resets the whole mask.
				RfLedScheduleActivity.clearGetSchedulePending(this.activity);
				break;
			case -16777126:
				// The result is the little-endian int at offset 4: zero finishes the screen, and
				// any other value keeps it open with a warning and frees it.
				if (Packet.byteArrayToInt_Little(data, 4) == 0) {
					Log.i("IOT", "IOTYPE_SBT_SET_RF_LED_TIME_CONTROL: success");
					this.activity.finish();
				} else {
					ToastUtils.makeToast(this.activity, R.string.rf_led_set_time_warning, Toast.LENGTH_LONG).show();
					RfLedScheduleActivity.resetPendingMask(this.activity);
					RfLedScheduleActivity.hideProgress(this.activity);
				}
				break;
		}
	}
}
