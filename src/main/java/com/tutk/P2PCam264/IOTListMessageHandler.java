/*
 * Dispatches device replies, keyed by the message's what code with the payload in the bundle's
 * "data" byte array, to the list activity: it updates arm and alarm button state, removes stored
 * nicknames, rebuilds deviceList from a device map, and hides the progress indicator that command
 * senders show. A device map only counts while the activity is refreshing; when its flag byte is
 * set, a second request fetches per-slot types that are merged into deviceList.
 */
package com.tutk.P2PCam264;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSBTReq;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;

final class IOTListMessageHandler extends Handler {
	
	final IOTListActivity activity;
	
	IOTListMessageHandler(IOTListActivity activity) {
		this.activity = activity;
	}

	/**
	 * True only when data exists and holds at least length bytes; every case guards its reads with
	 * it.
	 */
	private static boolean hasBytes(byte[] data, int length) {
		return data != null && data.length >= length;
	}
	@Override
	public final void handleMessage(Message msg) {
		
		Bundle bundle = msg.getData();
		byte[] data = bundle.getByteArray("data");
		
		int count = 0;
		int status = 0;
		switch (msg.what) {
			case -16777146:
				// Success needs at least 8 bytes and a zero little-endian int at offset 4; the
				// command id is then byte 2.
				if (hasBytes(data, 8) && Packet.byteArrayToInt_Little(data, 4) == 0) {
					Log.i("IOT", "IOTYPE_SBT_ZBEE_SET_COMMAND succeeded");
					int cmdId = (data[2] & 0xFF);
					switch (cmdId) {
					case 10: // remove all devices
						((IOTCamViewer)activity.getApplication()).removeNicknames(activity.device.getUid());
						break;
					case 11: // toggle arm mode
						activity.isPaused = !activity.isPaused;
						if (activity.isPaused)
							activity.armButton.setSelected(true);
						else
							activity.armButton.setSelected(false);
						break;
					default:
						return;
					}
				} else {
					Log.i("IOT", "IOTYPE_SBT_ZBEE_SET_COMMAND failed");
				}
				activity.showProgress(false);
				break;
			case -16777136:
			case -16777135:
				// A missing or short payload yields -1 and falls into the failure branch; 0 clears
				// isPaused, 1 sets it.
				status = hasBytes(data, 4) ? Packet.byteArrayToInt_Little(data) : -1;
				if (status == 0) {
					Log.i("IOT", "IOTYPE_SBT_GET_ARM_STATUS succeded, status=" + status);
					activity.isPaused = false;
					activity.armButton.setSelected(false);
				} else if (status == 1) {
					Log.i("IOT", "IOTYPE_SBT_GET_ARM_STATUS succeded, status=" + status);
					activity.isPaused = true;
					activity.armButton.setSelected(true);
				} else {
					Log.i("IOT", "IOTYPE_SBT_GET_ARM_STATUS failed");
				}
				break;
			case -16777125:
				// Same decoding as arm status: 0 turns the alarm flag and button off, 1 on,
				// anything else is logged only.
				status = hasBytes(data, 4) ? Packet.byteArrayToInt_Little(data) : -1;
				if (status == 0) {
					Log.i("IOT", "IOTYPE_SBT_GET_RF_BUZZ_SOUND_STATUS succeded, status=" + status);
					activity.alarmOn = false;
					activity.alarmButton.setSelected(false);
				} else if (status == 1) {
					Log.i("IOT", "IOTYPE_SBT_GET_RF_BUZZ_SOUND_STATUS succeded, status=" + status);
					activity.alarmOn = true;
					activity.alarmButton.setSelected(true);
				} else {
					Log.i("IOT", "IOTYPE_SBT_GET_RF_BUZZ_SOUND_STATUS failed");
				}
				break;
			case -16777124:
				status  = hasBytes(data, 4) ? Packet.byteArrayToInt_Little(data) : -1;
				if (status == 0) {
					Log.i("IOT", "IOTYPE_SBT_SET_RF_BUZZ_SOUND_STATUS succeeded");
					// Status 0 confirms the set request, so the local alarm flag flips rather than
					// being read from the reply.
					activity.alarmOn = !activity.alarmOn;
					if (activity.alarmOn)
						activity.alarmButton.setSelected(true);
					else
						activity.alarmButton.setSelected(false);					
				} else {
					Log.i("IOT", "IOTYPE_SBT_SET_RF_BUZZ_SOUND_STATUS failed");
				}
				activity.showProgress(false);
				break;
			case -16776702:
				// Success is byte 2 equal to 0; pendingAction, set before sending (2 by
				// ConfirmCommandClickListener), picks the follow-up, and is cleared to 0 on every
				// reply.
				if (hasBytes(data, 3) && data[2] == 0) {
					Log.i("IOT", "IOTYPE_SBT_IOT_RF_SET_COMMAD succeeded");
					switch (activity.pendingAction) {
					case 2: // remove all devices
						((IOTCamViewer)activity.getApplication()).removeNicknames(activity.device.getUid());
						activity.showProgress(false);
						break;
					case 3: // toggle arm mode
						activity.isPaused = !activity.isPaused;
						if (activity.isPaused)
							activity.armButton.setSelected(true);
						else
							activity.armButton.setSelected(false);
						activity.showProgress(false);
						break;
					}
				} else {
					Log.i("IOT", "IOTYPE_SBT_IOT_RF_SET_COMMAD failed");
					activity.showProgress(false);
				}
				activity.pendingAction = 0;
				break;
			case -16776685:
			case -16776684:
			case -16776683:
			case -16776682:
				Log.i("IOT", "IOTYPE_SBT_RFMCU_PAIR_ERR");
				ToastUtils.makeToast(activity, R.string.iot_pair_device_warning, Toast.LENGTH_LONG).show();
				activity.showProgress(false);
				break;
			case -16776686:
				Log.i("IOT", "IOTYPE_SBT_RFMCU_DEVICE_MAP_DONE_REPORT");
				DeviceMapDoneTask deviceMapDoneTask = new DeviceMapDoneTask(this);
				// The refresh runs 2000 ms later through DeviceMapDoneTask instead of directly
				// inside this message.
				postDelayed(deviceMapDoneTask, 2000);
				break;
			case -16776703:
	    		// Maps arriving while not refreshing, or shorter than 63 bytes, are ignored; index
	    		// 62 is the last byte read.
	    		if (activity.refreshing && hasBytes(data, 63)) {
					activity.onDeviceMapReceived();
					// deviceType is the little-endian int at offset 0; types 1 and 2 request
					// status replies handled above and show the pair and remove-all buttons, type
					// 0 hides them.
					activity.deviceType = Packet.byteArrayToInt_Little(data, 0);
					Log.i("IOT", "IOTYPE_SBT_IOT_DEV_MAP : " + activity.deviceType);
					switch (activity.deviceType) {
					case 0:
						if (activity.pairButton != null)
							activity.pairButton.setVisibility(View.GONE);
						if (activity.removeAllButton != null)
							activity.removeAllButton.setVisibility(View.GONE);
						break;
					case 1:
						if (activity.isGateway)
							activity.device.sendIOCtrl(0, -16777135, SMsgAVIoctrlSBTReq.parseContent(0));
						if (activity.isAlarmSupported) {
							activity.device.sendIOCtrl(0, -16777125, SMsgAVIoctrlSBTReq.parseContent(0));	   			
						}
						if (activity.pairButton != null)
							activity.pairButton.setVisibility(View.VISIBLE);
						if (activity.removeAllButton != null)
							activity.removeAllButton.setVisibility(View.VISIBLE);
						break;
					case 2:
						if (activity.isGateway)
							activity.device.sendIOCtrl(0, -16777136, SMsgAVIoctrlSBTReq.parseContent(0));
						if (activity.pairButton != null)
							activity.pairButton.setVisibility(View.VISIBLE);
						if (activity.removeAllButton != null)
							activity.removeAllButton.setVisibility(View.VISIBLE);
						break;
					}
					
					activity.deviceList.clear();
					// one 4-byte entry per device type after a 4-byte header
					for (int i = 1; i < 14; i++) {
						
						// Entries start at offset 8 for i = 1 and end at 56 for i = 13; e.g. i = 3
						// reads a little-endian short mask from bytes 16-17 and adds a group when
						// byte 18 is positive.
						int offset = i * 4 + 4;
						if (data[offset+2] > 0) {
							activity.deviceList.add(new DeviceGroup(activity, i, Packet.byteArrayToShort_Little(data, offset)));
						}
						
					}	    			
					
					// A positive byte 62 means per-slot types must be fetched next; listLoaded
					// lets only that one reply through and progress stays up until it arrives.
					if (data[62] > 0) {
						activity.showProgress(true);
						activity.listLoaded = true;
						activity.device.sendIOCtrl(0, -16777123, SMsgAVIoctrlSBTReq.parseContent(0));
					} else {
						activity.deviceAdapter.notifyDataSetChanged();
						activity.showProgress(false);
					}
	    		}
				break;
			case -16777123:
				// Each of the 16 payload bytes is the type of that slot index; slots are grouped
				// by type into unitsByType.
				if (activity.listLoaded && hasBytes(data, 16)) {
					activity.listLoaded = false;	    			
					for (int i = 0; i < 16; i++) {
						if (data[i] > 0) {
							ArrayList<Integer> units = activity.unitsByType.get(data[i]);
							if (units == null)
								units = new ArrayList<Integer>();
							units.add(i);
							activity.unitsByType.put(data[i], units);
						}
						
					}
					// Each type's slot list becomes a bitmask; e.g. type 2 in slots 0 and 5 gives
					// mask 0x21 and count 2. These groups are appended after the map's groups.
					for (int i = 0; i < activity.unitsByType.size(); i++) {
						short group = 0;
						for (int j = 0; j < activity.unitsByType.valueAt(i).size(); j++) {
							group |= 1 << activity.unitsByType.valueAt(i).get(j);
						}
						activity.deviceList.add(new DeviceGroup(activity, activity.unitsByType.keyAt(i), group));
					}
					activity.deviceAdapter.notifyDataSetChanged();
					activity.showProgress(false);
				}
				break;
			case -16777152:
				// A missing payload counts as 0, which ends pairing by hiding progress; a positive
				// count is shown.
				count = hasBytes(data, 4) ? Packet.byteArrayToInt_Little(data, 0) : 0;
				Log.i("IOT", "IOTYPE_SBT_ZBEE_DEVICE_PARING : " + count);
				if (count > 0) {
					activity.showDeviceCount(count);
				} else {
					activity.showProgress(false);
				}
				break;
			default:
				break;
			}
		
	}

}
