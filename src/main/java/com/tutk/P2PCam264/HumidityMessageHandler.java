/*
 * Runs on the detector's screen and turns each sensor reply into UI changes, sending a follow-up
 * request where a step needs two replies. The RF command reply settles detector.pendingRequest. A
 * successful unit-status or threshold read does not finish the request but asks for the alarm
 * value or the thresholds, and the request is finished when that second reply arrives. Byte 2 of
 * every reply is its result, with 0 meaning success.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * Handles the temperature and humidity sensor's replies (ThermalHumidityDetector, device type 4).
 * An RF command's reply is read by the pending request (1 unit status, 2 alarm on/off, 3 find,
 * 4 remove, 5 read the thresholds, 6 set the thresholds). The alarm value, the thresholds (°C at
 * byte 4, humidity % at byte 5) and the 15 s readings (the same bytes) have replies of their own.
 */
final class HumidityMessageHandler extends Handler
{
	final ThermalHumidityDetector detector;

	HumidityMessageHandler(ThermalHumidityDetector detector)
	{
		this.detector = detector;
	}

	private void send(int type, int cmd)
	{
		// Always sends device type 4 for the current unitId, with cmd as given and the remaining
		// four values zero.
		detector.session.sendIOCtrl(0, type, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(4, detector.unitId, cmd, 0, 0, 0, 0));
	}

	private void showAlarm(boolean enabled)
	{
		(enabled ? detector.alarmEnableButton : detector.alarmDisableButton).setChecked(true);
		detector.alarmEnabled = enabled;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		byte[] data = msg.getData().getByteArray("data");
		switch (msg.what)
		{
			case -16776702:
			{
				int request = detector.pendingRequest;
				if (data[2] == 0)
				{
					switch (request)
					{
						case 1:
							send(-16776698, 0);
							// Returns without finishing the request; the alarm reply below
							// finishes request 1.
							return;
						case 2:
							// A successful toggle flips the stored state. On failure, the branch
							// below re-checks the button of the unchanged state instead.
							detector.alarmEnabled = !detector.alarmEnabled;
							break;
						case 4:
						{
							int unit = data[1] & 0xff;
							((IOTCamViewer) detector.getApplication()).removeNickname(detector.device.uid, 4, unit);
							// Integer.valueOf makes this call remove(Object), so it drops the unit
							// number itself rather than the entry at that index.
							detector.unitList.remove(Integer.valueOf(unit));
							if (detector.unitList.isEmpty())
							{
								detector.finish();
							}
							else
							{
								// The spinner gets a new adapter over the shortened list, so the
								// removed unit no longer appears.
								ArrayAdapter adapter = new ArrayAdapter(detector, R.layout.iot_spinner_unit_label, detector.unitList);
								adapter.setDropDownViewResource(R.layout.iot_spinner_unit_item);
								detector.unitSpinner.setAdapter(adapter);
							}
							break;
						}
						case 5:
							send(-16776699, 0);
							return;
					}
				}
				else if (request == 2)
				{
					ToastUtils.makeToast(detector, R.string.iot_set_alarm_status_warning, Toast.LENGTH_LONG).show();
					showAlarm(detector.alarmEnabled);
				}
				else if (request == 4)
					ToastUtils.makeToast(detector, R.string.iot_remove_device_unit_warning, Toast.LENGTH_LONG).show();
				else if (request == 6)
					ToastUtils.makeToast(detector, R.string.iot_set_temperature_threshold_warning, Toast.LENGTH_LONG).show();
				else if (request == 1 || request == 5)
					ToastUtils.makeToast(detector, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
				// Requests 3 and 6 on success, and request 3 on failure, need no step other than
				// this one.
				ThermalHumidityDetector.finishPendingRequest(detector, request);
				break;
			}
			case -16776698:
				ThermalHumidityDetector.finishPendingRequest(detector, 1);
				if (data[2] == 0)
				{
					showAlarm(data[4] != 0);
					// The thresholds follow the alarm value.
					ThermalHumidityDetector.startStatusPoll(detector);
					detector.session.sendIOCtrl(0, -16776702, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(4, detector.unitId, 25, 0, 0, 0, 0));
				}
				else
				{
					ToastUtils.makeToast(detector, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
				}
				break;
			case -16776699:
				ThermalHumidityDetector.finishPendingRequest(detector, 5);
				if (data[2] == 0)
				{
					// The temperature byte is read signed, so 0xF6 shows -10, while humidity is
					// masked to 0 to 255.
					detector.thermalThresholdEdit.setText(String.valueOf(data[4]));
					detector.humidityThresholdEdit.setText(String.valueOf(data[5] & 0xff));
				}
				else
				{
					ToastUtils.makeToast(detector, R.string.iot_get_temperature_threshold_warning, Toast.LENGTH_LONG).show();
				}
				break;
			case -16776701:
				if (data[2] == 0)
				{
					int celsius = data[4];
					// Fahrenheit uses integer math that truncates: 25 °C gives 225 / 5 + 32 = 77,
					// and 21 °C gives 189 / 5 = 37, plus 32 = 69.
					detector.thermalText.setText(String.format(detector.thermalFormat, celsius, celsius * 9 / 5 + 32));
					detector.humidityText.setText(String.format(detector.humidityFormat, data[5] & 0xff));
				}
				break;
		}
	}
}
