/*
 * Reports a failed alarm status read with a warning toast. When the disable button exists, it is
 * checked and the alarm is recorded as off.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class PirAlarmStatusTask implements Runnable {
	final PIRController controller;
	
	PirAlarmStatusTask(PIRController controller) {
		this.controller = controller;
	}
	
	public final void run() {
		ToastUtils.makeToast(controller, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
		if(controller.alarmDisableButton != null) {
			controller.alarmDisableButton.setChecked(true);
			controller.alarmEnabled = false;
		}
	}
}
