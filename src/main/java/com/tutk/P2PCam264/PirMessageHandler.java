/*
 * Applies camera replies to the PIR controller screen. Each message carries a "data" byte array,
 * and its what code selects how that array is read. Replies to the RF command are matched to
 * controller.pendingCommand: 1 get alarm, 2 set alarm, 3 find device, 4 remove unit, as the logs
 * name them. pendingCommand is reset to 0 afterwards. The other codes carry alarm state, locate
 * results and set results directly. Most paths hide the progress indicator. The alarm reads also
 * cancel connectTask, which was posted as a 5 second timeout.
 */
package com.tutk.P2PCam264;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

final class PirMessageHandler extends Handler
{
    
	final PIRController controller;

	PirMessageHandler(PIRController pircontroller)
	{
		controller = pircontroller;
	}

	public final void handleMessage(Message message)
	{
		Bundle bundle = message.getData();
		// data must be long enough for the offsets each case reads: bytes 1, 2 and 4, and bytes 4
		// to 7 for the little-endian results.
		byte data[] = bundle.getByteArray("data");
		switch(message.what)
		{
		case -16776702: 
			// data[2] is the result byte: zero takes the success branch, and any other value takes
			// the failure branch.
			switch(data[2])
			{
			case 0:
				Log.i("IOT", "IOTYPE_SBT_IOT_RF_SET_COMMAD succeeded");
				switch(controller.pendingCommand)
				{
				case 3:
					Log.i("IOT", "P2P_IOT_RF_Dev_Find");
					controller.setProgressVisible(false);
					break;

				case 1:
					Log.i("IOT", "P2P_IOT_RF_Get_Alarm");
					// A successful get-alarm command is followed by a request for the alarm value
					// of the selected unit on channel 0. connectTask is posted as a 5 second
					// timeout, and the -16776698 case, matching the sent type, removes it when
					// that reply lands.
					controller.session.sendIOCtrl(0, -16776698, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(2, controller.selectedUnit, 0, 0, 0, 0, 0));
					controller.handler.postDelayed(controller.connectTask, 5000L);
					break;

				case 4:
					Log.i("IOT", "P2P_IOT_RF_Remove_Dev_Unit");
					controller.setProgressVisible(false);
					// The removed unit is read unsigned, so byte 0xC8 gives 200, not -56.
					int deleteUnit = data[1] & 0xff;
					IOTCamViewer iotcamviewer = (IOTCamViewer) controller.getApplication();
					iotcamviewer.removeNickname(controller.deviceInfo.uid, 2, deleteUnit);
                    // Removal goes by value, hence the Integer boxing. The spinner gets a new
                    // adapter over the shortened list, and the screen closes when no unit remains.
                    controller.unitList.remove(Integer.valueOf(deleteUnit));
                    if(controller.unitList.size() > 0) {
		                ArrayAdapter unitListAdapter = new ArrayAdapter(controller, R.layout.iot_spinner_unit_label, controller.unitList);
		                unitListAdapter.setDropDownViewResource(R.layout.iot_spinner_unit_item);
		                controller.unitSpinner.setAdapter(unitListAdapter);
		            } else {
		                controller.finish();
		            }
					break;

				case 2:
					Log.i("IOT", "P2P_IOT_RF_Set_Alarm");
					controller.setProgressVisible(false);
					// alarmEnabled holds the old state while the command is pending, so success
					// flips it. On failure, the branch below checks again the button that matches
					// that old state.
					controller.alarmEnabled = !controller.alarmEnabled;
					break;
				}
				break;

			default:	
				Log.i("IOT", "IOTYPE_SBT_IOT_RF_SET_COMMAD failed");
				switch(controller.pendingCommand)
				{
				case 3:
					Log.i("IOT", "P2P_IOT_RF_Dev_Find");
					controller.setProgressVisible(false);
					break;

				case 1:
					Log.i("IOT", "P2P_IOT_RF_Get_Alarm");
					ToastUtils.makeToast(controller, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
					controller.setProgressVisible(false);
					break;

				case 4:
					Log.i("IOT", "P2P_IOT_RF_Remove_Dev_Unit");
					controller.setProgressVisible(false);
					ToastUtils.makeToast(controller, R.string.iot_remove_device_unit_warning, Toast.LENGTH_LONG).show();
					break;

				case 2:
					Log.i("IOT", "P2P_IOT_RF_Set_Alarm");
					controller.setProgressVisible(false);
					ToastUtils.makeToast(controller, R.string.iot_set_alarm_status_warning, Toast.LENGTH_LONG).show();
					if(controller.alarmEnabled)
						controller.alarmEnableButton.setChecked(true);
					else
						controller.alarmDisableButton.setChecked(true);
					break;
				}
				break;
			}
			// Cleared after every reply of this type, whether it succeeded or failed, so a later
			// reply is not matched to the finished command.
			controller.pendingCommand = 0;
			break;

        case -16776698: 
			// Cancels the timeout posted with the alarm value request, so its toast does not fire
			// after this reply.
			if(controller.connectTask != null)
				controller.handler.removeCallbacks(controller.connectTask);
			controller.setProgressVisible(false);
			if(data[2] != 0)
			{
				ToastUtils.makeToast(controller, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
				break;
			}
			// Byte 4, read unsigned, is zero for off; any other value means on.
			if((data[4] & 0xff) == 0)
			{
				Log.i("IOT", "IOTYPE_SBT_IOT_GET_ALARM_VALUE: alarm disabled.");
				controller.alarmDisableButton.setChecked(true);
				controller.alarmEnabled = false;
				break;
			} else
			{
				Log.i("IOT", "IOTYPE_SBT_IOT_GET_ALARM_VALUE: alarm enabled.");
				controller.alarmEnableButton.setChecked(true);
				controller.alarmEnabled = true;
			}
			break;

        case -16777140: 
			// A zero result posts connectTask as a 5 second timeout and leaves the progress
			// indicator showing until a later reply or that timeout.
			if(Packet.byteArrayToInt_Little(data, 4) == 0)
			{
				controller.handler.postDelayed(controller.connectTask, 5000L);
				
			} else
			{
				ToastUtils.makeToast(controller, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
				controller.setProgressVisible(false);
			}
			break;
			
        case -16777139: 
			controller.setProgressVisible(false);
			// A nonzero little-endian result at byte 4 is a failure.
			if(Packet.byteArrayToInt_Little(data, 4) != 0)
				ToastUtils.makeToast(controller, R.string.iot_locate_warning, Toast.LENGTH_LONG).show();
			break;

		case -16777146: 
			controller.setProgressVisible(false);
			// result is the little-endian int at byte 4, and zero means success. data[2] selects the
			// operation.
			int result = Packet.byteArrayToInt_Little(data, 4);
			// Selector 7 flips the alarm state like the set-alarm command above, and selector 8
			// removes a unit like command 4. Any other selector only hides progress.
			switch(data[2])
			{
			case 7:
				if(result == 0)
				{
					controller.alarmEnabled = !controller.alarmEnabled;
				} else
				{
					ToastUtils.makeToast(controller, R.string.iot_set_alarm_status_warning, Toast.LENGTH_LONG).show();
					if(controller.alarmEnabled)
						controller.alarmEnableButton.setChecked(true);
					else
						controller.alarmDisableButton.setChecked(true);
				}
				break;

			case 8:
				if(result == 0)
				{
					int unit = 0xff & data[1];
					IOTCamViewer iotcamviewer = (IOTCamViewer) controller.getApplication();
					iotcamviewer.removeNickname(controller.deviceInfo.uid, 2, unit);
                    controller.unitList.remove(Integer.valueOf(unit));
                    if(controller.unitList.size() > 0) {
		                ArrayAdapter unitListAdapter = new ArrayAdapter(controller, R.layout.iot_spinner_unit_label, controller.unitList);
		                unitListAdapter.setDropDownViewResource(R.layout.iot_spinner_unit_item);
		                controller.unitSpinner.setAdapter(unitListAdapter);
		            } else {
		                controller.finish();
		            }
				} else
				{
					ToastUtils.makeToast(controller, R.string.iot_remove_device_unit_warning, Toast.LENGTH_LONG).show();
				}
				break;
			}
			break;

		case -16777145:
			if(controller.connectTask != null)
				controller.handler.removeCallbacks(controller.connectTask);
			controller.setProgressVisible(false);
			// Read the same way as the alarm value above: byte 4 zero is off, and anything else is
			// on.
			if((data[4] & 0xff) == 0)
			{
				Log.i("IOT", "IOTYPE_SBT_GET_DEVICE_ALARM_ON_OFF_RESP: alarm disabled.");
				controller.alarmDisableButton.setChecked(true);
				controller.alarmEnabled = false;
			} else
			{
				Log.i("IOT", "IOTYPE_SBT_GET_DEVICE_ALARM_ON_OFF_RESP: alarm enabled.");
				controller.alarmEnableButton.setChecked(true);
				controller.alarmEnabled = true;
			}
			
			break;
		}
	}
}
