/*
 * Warns that the alarm status could not be read and marks the alarm off.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class SirenAlarmWarningTask implements Runnable {
	final Siren siren;
	
	SirenAlarmWarningTask (final Siren siren) {
		this.siren = siren;
	}
	
	public final void run () {
		ToastUtils.makeToast(siren, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
		
		// If the radio is null, only the toast appears and alarmEnabled stays unchanged.
		if (siren.alarmDisableRadio != null) {
			siren.alarmDisableRadio.setChecked(true);
			siren.alarmEnabled = false;
		}
	}
}
