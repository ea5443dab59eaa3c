/*
 * Posted by MessageHandler 5000 ms after an alarm read is accepted, and removed there when the
 * value arrives, so it runs only on timeout. The radio and alarmEnabled are reset only when the
 * radio view exists.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

/**
 * The door sensor's alarm value did not come within 5 s: warns and shows the alarm as off.
 */
final class StatusPollTask implements Runnable
{
	final DoorOpenDetector detector;

	StatusPollTask(DoorOpenDetector detector)
	{
		this.detector = detector;
	}

	@Override
	public final void run()
	{
		detector.showProgress(false);
		ToastUtils.makeToast(detector, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
		if (detector.alarmDisableRadio != null)
		{
			detector.alarmDisableRadio.setChecked(true);
			detector.alarmEnabled = false;
		}
	}
}
