/*
 * Handles device replies for the siren screen. Each message carries its reply type in msg.what and
 * its payload bytes under the "data" key. RF set-command replies are matched against the command
 * in siren.pendingCommand, which is cleared afterwards. The other replies update the alarm and
 * siren state shown on screen. A successful alarm-status step chains a second request and a
 * 5-second delayed sirenOnRunnable, which the alarm value reply cancels, so progress stays visible
 * across both steps. For every reply except the locate result, byte 2 is read as the status, and
 * zero means success.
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

final class SirenMessageHandler extends Handler {
	final Siren siren;
	
	SirenMessageHandler (final Siren siren) {
		this.siren = siren;
	}
	
	/**
	 * Each message must carry a "data" byte array of at least 5 bytes, or 8 for the locate reply,
	 * because every case indexes it directly.
	 */
	public final void handleMessage (Message msg) {
		Bundle bundle = msg.getData();
		byte[] data = bundle.getByteArray("data");
		
		switch (msg.what) {
			// RF set-command response
			case -16776702: {
				// Byte 2 is the status: zero runs the success branch for the pending command, and
				// any other value runs the failure branch.
				if (data[2] == 0) {
					Log.i("IOT", "IOTYPE_SBT_IOT_RF_SET_COMMAD succeeded");
					
					// pendingCommand identifies the request this reply answers. A value of 0, or
					// anything outside 1 to 5, matches no case, so a reply with nothing pending
					// only resets the field.
					switch (siren.pendingCommand) {
						case 1:
							Log.i("IOT", "P2P_IOT_RF_Get_Alarm");
							
							// Sends the follow-up query with the message type the alarm value case
							// below handles. Progress is not hidden here but when that reply
							// arrives.
							siren.session.sendIOCtrl(
									0,
									-16776698,
									AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(
											13,
											siren.selectedUnit,
											0,
											0,
											0,
											0,
											0));
							
							// If no alarm value reply cancels it within 5000 ms, sirenOnRunnable
							// runs.
							siren.handler.postDelayed(siren.sirenOnRunnable, 5000);
							break;
							
						case 2:
							Log.i("IOT", "P2P_IOT_RF_Set_Alarm");
							siren.setProgressVisible(false);
							// On success only the stored flag flips; the radio buttons are not
							// touched here.
							siren.alarmEnabled = ! siren.alarmEnabled;
							break;
							
						case 3:
							Log.i("IOT", "P2P_IOT_RF_Dev_Find");
							siren.setProgressVisible(false);
							break;
							
						case 4:
							Log.i("IOT", "P2P_IOT_RF_Remove_Dev_Unit");
							siren.setProgressVisible(false);
							// Byte 1 holds the unit number. Masking with 0xFF reads it as 0 to 255
							// instead of a negative byte, so byte 0xC8 gives 200, not -56.
							int removedUnit = data[1] & 0xFF;
							((IOTCamViewer)siren.getApplication()).removeNickname(siren.deviceInfo.uid, 13, removedUnit);
							// Integer.valueOf makes this remove(Object), which drops the unit with
							// that number; a plain int argument would remove by index instead.
							siren.units.remove(Integer.valueOf(removedUnit));
							
							// The spinner gets a new adapter over the shortened list, and once no
							// units are left the screen closes.
							if (siren.units.size() > 0) {
								ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(siren, R.layout.iot_spinner_unit_label, siren.units);
								adapter.setDropDownViewResource(R.layout.iot_spinner_unit_item);
								siren.unitSpinner.setAdapter(adapter);
							} else {
								siren.finish();
							}
							
							break;
							
						case 5:
							Log.i("IOT", "P2P_IOT_RF_Dev_Ctrl");
							siren.setProgressVisible(false);
							siren.sirenOn = ! siren.sirenOn;
							siren.testButton.setText(siren.sirenOn ? R.string.iot_status_on_txt : R.string.iot_status_off_txt);
							break;						
								
					}
				} else {
					Log.i("IOT", "IOTYPE_SBT_IOT_RF_SET_COMMAD failed");
					
					switch (siren.pendingCommand) {
						case 1:
							Log.i("IOT", "P2P_IOT_RF_Get_Alarm");
							ToastUtils.makeToast(siren, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
							siren.setProgressVisible(false);
							break;
							
						case 2:
							Log.i("IOT", "P2P_IOT_RF_Set_Alarm");
							siren.setProgressVisible(false);
							ToastUtils.makeToast(siren, R.string.iot_set_alarm_status_warning, Toast.LENGTH_LONG).show();
							
							// A failed set puts the radios back to match the unchanged
							// alarmEnabled, so the checked radio agrees with the stored state
							// again.
							if (siren.alarmEnabled) {
								siren.alarmEnableRadio.setChecked(true);
							} else {
								siren.alarmDisableRadio.setChecked(true);
							}
							
							break;
							
						case 3:
							Log.i("IOT", "P2P_IOT_RF_Dev_Find");
							siren.setProgressVisible(false);
							break;
							
						case 4:
							Log.i("IOT", "P2P_IOT_RF_Remove_Dev_Unit");
							siren.setProgressVisible(false);
							ToastUtils.makeToast(siren, R.string.iot_remove_device_unit_warning, Toast.LENGTH_LONG).show();
							break;
							
						case 5:
							Log.i("IOT", "P2P_IOT_RF_Dev_Ctrl");
							siren.setProgressVisible(false);
							ToastUtils.makeToast(siren, R.string.iot_test_siren_warning, Toast.LENGTH_LONG).show();
							break;					
					}
				}
				
				// Cleared after either branch, so a later reply is not matched to this command
				// again.
				siren.pendingCommand = 0;
				break;
			}
		
			// Alarm value response
			case -16776698: {
				// Cancels the delayed task from the alarm-status chain so it does not fire after
				// the answer has arrived.
				if (siren.sirenOnRunnable != null) {
					siren.handler.removeCallbacks(siren.sirenOnRunnable);
				}
				
				siren.setProgressVisible(false);
				
				// On success, byte 4 is the alarm value: 0 means disabled and any other value
				// means enabled. A failure only shows a toast and leaves the radios and
				// alarmEnabled unchanged.
				if (data[2] == 0) {
					if ((data[4] & 0xFF) == 0) {
						Log.i("IOT", "IOTYPE_SBT_IOT_GET_ALARM_VALUE: alarm disabled.");
						siren.alarmDisableRadio.setChecked(true);
						siren.alarmEnabled = false;
					} else {
						Log.i("IOT", "IOTYPE_SBT_IOT_GET_ALARM_VALUE: alarm enabled.");
						siren.alarmEnableRadio.setChecked(true);
						siren.alarmEnabled = true;
					}
				} else {
					ToastUtils.makeToast(siren, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
				}
				
				break;
			}
			
			// Locate result
			case -16777139: {
				siren.setProgressVisible(false);
				
				// The 32-bit little-endian value at bytes 4 to 7 is the result. A non-zero value
				// shows the locate warning, and zero shows nothing.
				if (Packet.byteArrayToInt_Little(data, 4) != 0) {
					ToastUtils.makeToast(siren, R.string.iot_locate_warning, Toast.LENGTH_LONG).show();
				}
				break;
			}
			
			// Siren state response
			case -16776701: {
				Log.i("IOT", "IOTYPE_SBT_IOT_GET_DATA");
				
				if (data[2] == 0) {
					// A non-zero byte 4 means the siren is on, and the test button label follows
					// it.
					siren.sirenOn = ((data[4] & 0xFF) == 0 ? false : true);
					siren.testButton.setText(siren.sirenOn ? R.string.iot_status_on_txt : R.string.iot_status_off_txt);
				} else {
					ToastUtils.makeToast(siren, R.string.iot_get_siren_status_warning, Toast.LENGTH_LONG).show();
				}
				
				// Progress is hidden in both branches.
				siren.setProgressVisible(false);
				break;
			}
		}
	}
}
