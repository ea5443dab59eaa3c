/*
 * Reads each message's "data" byte array and dispatches on msg.what, updating the detector screen
 * whose fields it shares. The detector's pendingState records which request a -16776702 reply
 * answers. It is reset to 0 after every such reply, so a second reply with no new request falls to
 * the default branch. Accepted alarm reads arm the detector's statusPollTask 5 s ahead. The
 * replies that carry the alarm value remove it, so the timeout warning runs only when no value
 * arrives.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

/**
 * Handles the door sensor's replies (DoorOpenDetector, device type 3): RF commands, whose meaning
 * pendingState tells (1 get alarm, 2 set alarm, 3 find, 4 remove), ZigBee commands, the alarm
 * value, locate, and the sensor's polled state (open or closed).
 */
final class MessageHandler extends Handler
{
	final DoorOpenDetector detector;

	MessageHandler(DoorOpenDetector detector)
	{
		this.detector = detector;
	}

	/**
	 * Forgets the unit's nickname for this device (type 3), drops the unit from unitList and
	 * rebuilds the spinner adapter from what is left; when no unit remains, the screen closes.
	 */
	private void removeUnit(int unit)
	{
		((IOTCamViewer) detector.getApplication()).removeNickname(detector.deviceInfo.uid, 3, unit);
		// Integer.valueOf makes this call remove(Object), removing the unit number by value rather
		// than the element at that index.
		detector.unitList.remove(Integer.valueOf(unit));
		if (detector.unitList.size() > 0)
		{
			ArrayAdapter adapter = new ArrayAdapter(detector, R.layout.iot_spinner_unit_label, detector.unitList);
			adapter.setDropDownViewResource(R.layout.iot_spinner_unit_item);
			detector.unitSpinner.setAdapter(adapter);
		}
		else
		{
			detector.finish();
		}
	}

	/**
	 * Checks one of the two radio buttons and stores the same value in alarmEnabled, so the
	 * buttons and the field agree.
	 */
	private void showAlarm(boolean enabled)
	{
		(enabled ? detector.alarmEnableRadio : detector.alarmDisableRadio).setChecked(true);
		detector.alarmEnabled = enabled;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		byte[] data = msg.getData().getByteArray("data");
		switch (msg.what)
		{
			case -16776702:
				// data[2] is the status byte: zero takes the success path, any other value the
				// warning path.
				if (data[2] == 0)
				{
					switch (detector.pendingState)
					{
						case 1:
							// The alarm value follows; the poll task warns if it does not come.
							detector.cameraSession.sendIOCtrl(0, -16776698, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(3, detector.selectedUnit, 0, 0, 0, 0, 0));
							postDelayed(detector.statusPollTask, 5000);
							break;
						case 2:
							// A successful set only flips alarmEnabled; the radio buttons are left
							// as they are.
							detector.alarmEnabled = !detector.alarmEnabled;
							detector.showProgress(false);
							break;
						case 4:
							detector.showProgress(false);
							removeUnit(data[1] & 0xff);
							break;
						default:
							detector.showProgress(false);
							break;
					}
				}
				else
				{
					detector.showProgress(false);
					if (detector.pendingState == 1)
						ToastUtils.makeToast(detector, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
					else if (detector.pendingState == 2)
					{
						ToastUtils.makeToast(detector, R.string.iot_set_alarm_status_warning, Toast.LENGTH_LONG).show();
						// Re-checks the radio for the unchanged alarmEnabled, putting the buttons
						// back to the value from before the failed set.
						showAlarm(detector.alarmEnabled);
					}
					else if (detector.pendingState == 4)
						ToastUtils.makeToast(detector, R.string.iot_remove_device_unit_warning, Toast.LENGTH_LONG).show();
				}
				// Cleared on both paths.
				detector.pendingState = 0;
				break;
			case -16776698:
				// The value has arrived, so the pending 5 s timeout must not fire.
				removeCallbacks(detector.statusPollTask);
				detector.showProgress(false);
				if (data[2] != 0)
					ToastUtils.makeToast(detector, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
				else
					showAlarm((data[4] & 0xff) != 0);
				break;
			case -16777145:
				removeCallbacks(detector.statusPollTask);
				detector.showProgress(false);
				// Same display as above, but without a status check.
				showAlarm((data[4] & 0xff) != 0);
				break;
			case -16777140:
				// The little-endian int at offset 4 is the result; 0 arms the same 5 s timeout as
				// a read request does.
				if (Packet.byteArrayToInt_Little(data, 4) == 0)
				{
					postDelayed(detector.statusPollTask, 5000);
				}
				else
				{
					ToastUtils.makeToast(detector, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
					detector.showProgress(false);
				}
				break;
			case -16777139:
				detector.showProgress(false);
				if (Packet.byteArrayToInt_Little(data, 4) != 0)
					ToastUtils.makeToast(detector, R.string.iot_locate_warning, Toast.LENGTH_LONG).show();
				break;
			case -16777146:
			{
				detector.showProgress(false);
				int result = Packet.byteArrayToInt_Little(data, 4);
				// data[2] picks which command the result answers: 7 takes the set-alarm path, 8
				// the remove path, and any other value only hides the progress.
				if (data[2] == 7)
				{
					if (result == 0)
						detector.alarmEnabled = !detector.alarmEnabled;
					else
					{
						ToastUtils.makeToast(detector, R.string.iot_set_alarm_status_warning, Toast.LENGTH_LONG).show();
						showAlarm(detector.alarmEnabled);
					}
				}
				else if (data[2] == 8)
				{
					if (result == 0)
						removeUnit(data[1] & 0xff);
					else
						ToastUtils.makeToast(detector, R.string.iot_remove_device_unit_warning, Toast.LENGTH_LONG).show();
				}
				break;
			}
			case -16776701:
				// The reply to RefreshStatusTask's poll; with a nonzero status the text keeps its
				// last value.
				if (data[2] == 0)
					detector.statusText.setText(data[4] != 0 ? R.string.evttype_detail_door_open : R.string.evttype_detail_door_closed);
				break;
		}
	}
}
