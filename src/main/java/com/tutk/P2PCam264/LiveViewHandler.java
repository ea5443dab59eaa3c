/*
 * Dispatches camera session events and ioctrl replies, keyed by msg.what, onto LiveViewActivity's
 * fields and views. Small codes report connection state, 99 refreshes stream statistics and 98
 * confirms a snapshot. The large negative codes are replies, and their handlers often send the
 * next request, so one reply drives a chain of queries: device info, then record capability, then
 * record state. The activity's control flags track outstanding requests: a case that sends a query
 * may set a flag, and the matching reply clears it on its failure paths too. Arm, alarm and
 * temperature state are mirrored into activity fields.
 */
package com.tutk.P2PCam264;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.St_SInfo;
import com.tutk.P2PCam264.model.RecordState;

import java.util.ArrayList;

/**
 * Runs on the handler's thread and turns camera callbacks into view updates. Each reply's payload
 * is in "data"; every read of it is guarded by hasLength. The record, arm, alarm and home-control
 * buttons exist only in portrait, so they are null-checked.
 */
final class LiveViewHandler extends Handler {
	
	/**
	 * Owner of every field and view this handler reads or writes; StatusPoller also reaches the
	 * activity through this field.
	 */
	final LiveViewActivity activity;

	LiveViewHandler(LiveViewActivity param) {
		super();
		activity = param;
	}

	public final void handleMessage(Message msg) {
		Bundle data = msg.getData();
		int avIndex = data.getInt("avChannel");
		byte[] buffer = data.getByteArray("data");
		St_SInfo st_SInfo = new St_SInfo();
		IOTCAPIs.IOTC_Session_Check(activity.cameraSession.getMSID(), st_SInfo);

		switch (msg.what) {
		case 1:
			// Shows "connecting" only while the session or channel is still down, so a late event
			// cannot overwrite a connected status.
			if(!activity.cameraSession.isSessionConnected() || !activity.cameraSession.isChannelConnected(activity.cameraChannel)){
		        // connStatus keeps the text even when connectionStatusText is null.
		        activity.connStatus = activity.getText(R.string.connstus_connecting).toString();
		        if(activity.connectionStatusText!=null){
		        	activity.connectionStatusText.setText(activity.connStatus);
		        }

			}
			break;
		case 2:			
			// Accepts the event only for this activity's channel, and only once both session and
			// channel report connected.
			if(activity.cameraSession.isSessionConnected() && avIndex == activity.cameraChannel && activity.cameraSession.isChannelConnected(activity.cameraChannel)){
				activity.connStatus = activity.getText(R.string.connstus_connected).toString();
				if(activity.connectionStatusText!=null){
					activity.connectionStatusText.setText(activity.connStatus);
				}
			
				
				// Re-applies the audio mode kept in isListening and isSpeaking, which the audio
				// dialog sets.
				if (activity.isListening) activity.cameraSession.startListening(activity.cameraChannel);
				if (activity.isSpeaking) activity.cameraSession.startSpeaking(activity.cameraChannel);
				// Flag 2 stays set until one of the -16776949, -16777198 or -16777195 cases
				// releases it.
				activity.setControlFlag((byte) 2);
				activity.cameraSession.sendIOCtrl(0, -16777205, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
				activity.cameraSession.sendIOCtrl(0, -16777180, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
			}
			break;
		case 3:
			// Cases 3, 4, 8 and 5 differ only in the status string stored and shown.
			activity.connStatus = activity.getText(R.string.connstus_disconnect).toString();
	        if(activity.connectionStatusText!=null){
	        	activity.connectionStatusText.setText(activity.connStatus);
	        }

			break;
		case 4:
			activity.connStatus = activity.getText(R.string.connstus_unknown_device).toString();
	        if(activity.connectionStatusText!=null){
	        	activity.connectionStatusText.setText(activity.connStatus);
	        }

			break;
		case 8:
			activity.connStatus = activity.getText(R.string.connstus_connection_failed).toString();
	        if(activity.connectionStatusText!=null){
	        	activity.connectionStatusText.setText(activity.connStatus);
	        }
			
			break;
		case 5:
			activity.connStatus = activity.getText(R.string.connstus_wrong_password).toString();
	        if(activity.connectionStatusText!=null){
	        	activity.connectionStatusText.setText(activity.connStatus);
	        }

			break;
		case 6:
			// Full reconnect: audio, display, channel and session are torn down in that order
			// before connecting again with the stored uid and view credentials.
			if(activity.cameraSession != null){
				activity.cameraSession.stopSpeaking(activity.cameraChannel);
				activity.cameraSession.stopListening(activity.cameraChannel);
				activity.cameraSession.stopShow(activity.cameraChannel);
				activity.cameraSession.stop(activity.cameraChannel);									
				activity.cameraSession.disconnect();						
				activity.cameraSession.connect(activity.uid);	
	        	activity.cameraSession.start(0, activity.deviceInfo.viewAccount, activity.deviceInfo.viewPassword);
	        	activity.cameraSession.startShow(activity.cameraChannel);
				// Re-sends the stream, device-info, audio-format and time-zone queries once the
				// channel has restarted.
				activity.cameraSession.sendIOCtrl(
						0,
						808,
						AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq
								.parseContent());
				activity.cameraSession.sendIOCtrl(
						0,
						816,
						AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
				activity.cameraSession.sendIOCtrl(
						0,
						810,
						AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq
								.parseContent());
				activity.cameraSession.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());				
			}
			break;
		case 98:
			// Posted by SnapshotScanListener when a media scan completes.
			ToastUtils.makeToast(activity, activity.getText(R.string.tips_snapshot_ok),
					Toast.LENGTH_SHORT).show();
			break;
		case 99:
			activity.updateStreamInfo();
			// Each statistics view may be absent, so each group is null-checked. The paired
			// overlay view shares the check of the first view, so resolutionView, fpsView and
			// onlineNumberView must exist whenever their partner does.
			if(activity.resolutionText != null){
				// Shown as width x height, for example 1280x720.
				activity.resolutionText.setText(String.valueOf(activity.frameWidth) + "x" + String.valueOf(activity.frameHeight));
				activity.resolutionView.setText(String.valueOf(activity.frameWidth) + "x" + String.valueOf(activity.frameHeight));
			}

			
			if(activity.frameRateText != null){
				activity.frameRateText.setText(String.valueOf(activity.videoFps));
				activity.fpsView.setText(activity.getResources().getString(R.string.txtFPS) + String.valueOf(activity.videoFps));
				
			}

			
			if(activity.bitRateText != null){					
				activity.bitRateText.setText(activity.getResources().getString(R.string.live_view_bps, activity.bitrate));
			}
			
			if(activity.onlineNumberText != null){
				activity.onlineNumberText.setText(String.valueOf(activity.onlineCount));
				activity.onlineNumberView.setText(activity.getResources().getString(R.string.live_view_online_numbber,activity.onlineCount));
			}
			
			if(activity.frameCountText != null){
				activity.frameCountText.setText(String.valueOf(activity.frameCount));
			}
			
			if(activity.incompleteFrameCountText != null){
				activity.incompleteFrameCountText.setText(String.valueOf(activity.incompleteFrameCount));
			}
			if(activity.connectionModeText != null) {
				// Passes -1 to getConnModeText when there is no session.
				activity.connectionModeText.setText(activity.getConnModeText(activity.cameraSession!=null ? activity.cameraSession.getSessionMode() : -1));			
			}
			
			if(activity.recvFrmPreSecText != null){
				activity.recvFrmPreSecText.setText(String.valueOf(activity.cameraSession.getRecvFrmPreSec()));
			}
			
			if(activity.dispFrmPreSecText != null){
				activity.dispFrmPreSecText.setText(String.valueOf(activity.cameraSession.getDispFrmPreSec()));
			}
					
			if(activity.performanceText != null ) {
				// Quality is frames displayed as a percentage of frames received: 12 shown of 15
				// received gives (int)(0.8 * 100) = 80.
				activity.performanceText.setText(activity.getQualityText((int)((float)activity.cameraSession.getDispFrmPreSec() / (float)activity.cameraSession.getRecvFrmPreSec() * 100)));
			}
			break;
		case -16777213:
			activity.clearControlFlag((byte) 1);
			// Any nonzero code, or a reply shorter than 4 bytes, counts as failure and is shown as
			// a toast.
			if(!hasLength(buffer, 4) || Packet.byteArrayToInt_Little(buffer) != 0){
				ToastUtils.makeToast(activity, R.string.video_setting_set_warnning,
						Toast.LENGTH_LONG).show();
			}
			break;
		case -16777204:
			activity.clearControlFlag((byte) 1);
			if(hasLength(buffer, 4) && Packet.byteArrayToInt_Little(buffer) == 0){
				// On success the record state flips through the ModeIndexMap table: IDLE maps to 1
				// and becomes RECORDING, and RECORDING maps to 2 and becomes IDLE. A state the
				// table maps to 0 changes nothing.
				switch(ModeIndexMap.modeIndex[activity.recordState - 1])
				{
				case 1:
					activity.recordState = RecordState.RECORDING;
					if (activity.recordingButton != null) activity.recordingButton.setImageResource(R.drawable.x_btn_live_view_recording);
					break;

				case 2:
					activity.recordState = RecordState.IDLE;
					if (activity.recordingButton != null) activity.recordingButton.setImageResource(R.drawable.x_btn_live_view_record);
					break;
				}
			}
			break;
		case -16777211:
			activity.clearControlFlag((byte) 1);
			// Flip and mirror replies follow the same rule: only a 4-byte zero result is success.
			if(!hasLength(buffer, 4) || Packet.byteArrayToInt_Little(buffer) != 0){
				ToastUtils.makeToast(activity, R.string.live_view_flip_fail,
						Toast.LENGTH_LONG).show();
			}
			break;
		case -16777212:
			activity.clearControlFlag((byte) 1);
			if(!hasLength(buffer, 4) || Packet.byteArrayToInt_Little(buffer) != 0){
				ToastUtils.makeToast(activity, R.string.live_view_mirror_fail,
						Toast.LENGTH_LONG).show();
			}
			break;
		case -16777198: {
			// A short reply ends the capability check, so flag 2 is released.
			if (!hasLength(buffer, 10)) {
				activity.clearControlFlag((byte) 2);
				break;
			}
			byte[] bSting = new byte[10];

			System.arraycopy(buffer, 0, bSting, 0, 10);
			// The first 10 bytes are read as text. If they equal "0M" (ignoring case), recording
			// becomes UNAVAILABLE and the chain ends; otherwise the record state is queried next.
			if("0M".equalsIgnoreCase(ByteStrings.bytesToString(bSting)))
			{
				activity.recordState = RecordState.UNAVAILABLE;
				if (activity.recordingButton != null) activity.recordingButton.setEnabled(false);
				activity.clearControlFlag((byte) 2);
			}else{
				activity.cameraSession.sendIOCtrl(0, -16777195,
						AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
			
			}
			break;
		}
		
		case -16777195: {
			activity.clearControlFlag((byte) 2);
			// A short reply yields -1, which falls into default and disables recording like any
			// unknown state.
			int state = hasLength(buffer, 4) ? Packet.byteArrayToInt_Little(buffer) : -1;
			switch(state){
			case 0:
				activity.recordState = RecordState.IDLE;
				if (activity.recordingButton != null) activity.recordingButton.setImageResource(R.drawable.x_btn_live_view_record);
				if (activity.recordingButton != null) activity.recordingButton.setEnabled(true);
				break;
			
			case 1: 
				activity.recordState = RecordState.RECORDING;
				if (activity.recordingButton != null) activity.recordingButton.setImageResource(R.drawable.x_btn_live_view_recording);
				if (activity.recordingButton != null) activity.recordingButton.setEnabled(true);
				break;

			default:
				activity.recordState = RecordState.UNAVAILABLE;
				if (activity.recordingButton != null) activity.recordingButton.setEnabled(false);
				break;
			}
			break;
		}
		case -16777163: {
			// The requested display status is applied only after the device returns a zero result
			// and a monitor exists. The views are refreshed either way, so on failure they show
			// the unchanged displayStatus.
			if (hasLength(buffer, 4) && Packet.byteArrayToInt_Little(buffer, 0) == 0 && activity.monitor != null) {
				activity.displayStatus = activity.requestedDisplayStatus;
				activity.monitor.setDisplayStatus(activity.requestedDisplayStatus);
			}
			activity.updateDisplayStatusViews();
			activity.clearControlFlag((byte) 16);
			break;
		}
		case -16777162: {
			if (hasLength(buffer, 4)) {
				int status = Packet.byteArrayToInt_Little(buffer, 0);
				// The reported status is stored even when there is no monitor.
				activity.displayStatus = status;
				if (activity.monitor != null) {
					activity.monitor.setDisplayStatus(status);
				}
			}
			activity.clearControlFlag((byte) 8);
			break;
		}
		case -16777161: {
			if (hasLength(buffer, 4)) {
				int mode = Packet.byteArrayToInt_Little(buffer, 0);
				if (activity.monitor != null) {
					activity.monitor.setFeatureMode(mode);
				}
				activity.featureMode = mode;
				// Feature mode 4 triggers a display-status query tracked by flag 8, which the
				// -16777162 case releases.
				if (mode == 4) {
					activity.cameraSession.sendIOCtrl(0, -16777162, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
					activity.setControlFlag((byte) 8);
				}
			}
			activity.clearControlFlag((byte) 4);
			break;
		}
		case -16776949: {
			// Layout: bytes 0-59 are the vendor, 60-89 the model name and 90-109 the string stored
			// as firmware version, so all three need 110 bytes.
			if (!hasLength(buffer, 110)) {
				activity.clearControlFlag((byte) 2);
				break;
			}
			byte[] strDevVen_temp = new byte[60];
			byte[] strDevNam_temp = new byte[30];
			byte[] strSerNum_temp = new byte[20];

			System.arraycopy(buffer, 0, strDevVen_temp, 0, 60);
			System.arraycopy(buffer, 60, strDevNam_temp, 0, 30);
			System.arraycopy(buffer, 90, strSerNum_temp, 0, 20);

			String strDeviceManufacturer = ByteStrings.bytesToString(strDevVen_temp);
			activity.cameraSession.setModelName(ByteStrings.bytesToString(strDevNam_temp));
			activity.cameraSession.setFirmwareVersion(ByteStrings.bytesToString(strSerNum_temp));		

			// A case-insensitive match against the manufacturer list marks the session as a
			// supported vendor.
			for(String manufacturer : ManufacturerList.manufacturers)
			{
				if(manufacturer.equalsIgnoreCase(strDeviceManufacturer))
				{
					activity.cameraSession.setSupportedVendor();
					break;
				}
			}
			
			// Only supported vendors get control buttons plus the record-capability and device-map
			// queries, and flag 2 then stays set until the record chain finishes. Otherwise flag 2
			// is released here.
			if(activity.cameraSession.isSupportedVendor())
			{
				activity.enableControlButtons();
				activity.cameraSession.sendIOCtrl(
						0,
						-16777198,
						AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
				activity.cameraSession.sendIOCtrl(
						0,
						-16776703,
						AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
			
			}
			else{			
				activity.clearControlFlag((byte) 2);
			}
			
			if(ByteStrings.compareVersion(activity.cameraSession.getFirmwareVersion(), "1.0.3.81") >= 0 &&
					ByteStrings.compareVersion(activity.cameraSession.getFirmwareVersion(), "1.0.3.499") <= 0) {
				activity.setControlFlag((byte) 4);
				activity.cameraSession.sendIOCtrl(0, -16777161, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
			}

			if(activity.sysInfoText != null) {
				activity.sysInfoText.setText(activity.cameraSession.getModelName() + " / " + activity.cameraSession.getFirmwareVersion());		
			}

			break;
		}
		case -16776703: {
			if (!hasLength(buffer, 4)) {
				break;
			}
			activity.armState = Packet.byteArrayToInt_Little(buffer,0);
			Log.i("IOT", "IOTYPE_SBT_IOT_DEV_MAP : " + activity.armState);
			// State 0 disables home control and arming. States 1 and 2 enable home control, and
			// enable arming and query arm status only from a minimum firmware that differs per
			// state.
			switch(activity.armState) {
			case 0:	
				if (activity.homeControlButton != null) activity.homeControlButton.setEnabled(false);
				if (activity.armButton != null) activity.armButton.setEnabled(false);
				break;
			case 1:
				if (activity.homeControlButton != null) activity.homeControlButton.setEnabled(true);
				// State 1 needs firmware 1.0.3.4003 or later for the arm button; older firmware
				// keeps it disabled.
				if (ByteStrings.compareVersion(activity.cameraSession.getFirmwareVersion(), "1.0.3.4003") >= 0) {
					if (activity.armButton != null) activity.armButton.setEnabled(true);
					activity.cameraSession.sendIOCtrl(0, -16777135, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
				}
				else {
					if (activity.armButton != null) activity.armButton.setEnabled(false);
				}
				// The buzzer status is queried only in state 1, and only when isAlarmSupported.
				if(activity.isAlarmSupported == true) {
					activity.cameraSession.sendIOCtrl(0, -16777125, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
				}
				break;
			case 2:
				if (activity.homeControlButton != null) activity.homeControlButton.setEnabled(true);
				if (ByteStrings.compareVersion(activity.cameraSession.getFirmwareVersion(), "1.0.3.3513") >= 0) {
					if (activity.armButton != null) activity.armButton.setEnabled(true);
					activity.cameraSession.sendIOCtrl(0, -16777136, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
				}
				else{
					if (activity.armButton != null) activity.armButton.setEnabled(false);
				}
				break;
			}
			
			// A positive byte 62 requests the slot list handled by the -16777123 case, but only
			// while no poller is pending.
			if ((activity.pendingTask == null) && hasLength(buffer, 63) && (buffer[62] > 0)) {
				activity.cameraSession.sendIOCtrl(0, -16777123, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
			}
			break;
		}
		
		case -16777146: {
			activity.clearControlFlag((byte) 1);
			// The result code sits at offset 4, so 8 bytes are required; byte 2 is read as the
			// command.
			int czb = hasLength(buffer, 8) ? Packet.byteArrayToInt_Little(buffer,4) : -1;
			if (czb == 0) {
				Log.i("IOT", "IOTYPE_SBT_ZBEE_SET_COMMAND succeeded");
				byte command = buffer [2];
				command = (byte)(command & 0xFF);
				// Command 11 toggles the local armed flag; other successful commands change
				// nothing here.
				if (command == 11) {
					activity.armed = !activity.armed;
					if (activity.armed) {
						if (activity.armButton != null) activity.armButton.setSelected(true);
					} else {
						if (activity.armButton != null) activity.armButton.setSelected(false);
					}
				}
			} else {
				Log.i("IOT", "IOTYPE_SBT_ZBEE_SET_COMMAND failed");
			}
			break;
		}
		
		case -16777136:
		case -16777135: {
			// Both arm-status replies share this handler: 0 means disarmed and 1 means armed.
			// Anything else, including a short reply, only logs and keeps the current state.
			int bArm = hasLength(buffer, 4) ? Packet.byteArrayToInt_Little(buffer) : -1;
			if (bArm == 0) {
				Log.i("IOT", "IOTYPE_SBT_GET_ARM_STATUS succeded, status=" + bArm);
				activity.armed = false;
				if (activity.armButton != null) activity.armButton.setSelected(false);
			} else if (bArm == 1) {
				Log.i("IOT", "IOTYPE_SBT_GET_ARM_STATUS succeded, status=" + bArm);
				activity.armed = true;
				if (activity.armButton != null) activity.armButton.setSelected(true);
			} else {
				Log.i("IOT", "IOTYPE_SBT_GET_ARM_STATUS failed");
			}
			break;
		}
		
		case -16777125: {
			// The same 0/1 rule applies to the buzzer state, mirrored into alarmEnabled and the
			// alarm button.
			int bBuzzer = hasLength(buffer, 4) ? Packet.byteArrayToInt_Little(buffer) : -1;
			if (bBuzzer == 0) {
				Log.i("IOT", "IOTYPE_SBT_GET_RF_BUZZ_SOUND_STATUS succeded, status=" + bBuzzer);
				activity.alarmEnabled = false;
				if (activity.alarmButton != null) activity.alarmButton.setSelected(false);
			} else if (bBuzzer == 1) {
				Log.i("IOT", "IOTYPE_SBT_GET_RF_BUZZ_SOUND_STATUS succeded, status=" + bBuzzer);
				activity.alarmEnabled = true;
				if (activity.alarmButton != null) activity.alarmButton.setSelected(true);
			} else {				
				Log.i("IOT", "IOTYPE_SBT_GET_RF_BUZZ_SOUND_STATUS failed");
			}	
			break;
		}
		
		case -16777124: {
			activity.clearControlFlag((byte) 1);
			int bBuzzer = hasLength(buffer, 4) ? Packet.byteArrayToInt_Little(buffer) : -1;
			if (bBuzzer == 0) {
				Log.i("IOT", "IOTYPE_SBT_SET_RF_BUZZ_SOUND_STATUS succeeded");
				// Success toggles the local flag instead of reading the device back, so alarmEnabled
				// must already match the device.
				activity.alarmEnabled = !activity.alarmEnabled;
				if (activity.alarmEnabled) {
					if (activity.alarmButton != null) activity.alarmButton.setSelected(true);
				} else {
					if (activity.alarmButton != null) activity.alarmButton.setSelected(false);
				}
			} else {
				Log.i("IOT", "IOTYPE_SBT_SET_RF_BUZZ_SOUND_STATUS failed");
			}	
			break;
		}
		
		case -16776702: {
			activity.clearControlFlag((byte) 1);
			// Success is a zero in byte 2, and like the buzzer set reply it toggles armed locally
			// instead of reading the device back.
			if (hasLength(buffer, 3) && buffer[2] == (byte)0) {
				Log.i("IOT", "IOTYPE_SBT_IOT_RF_SET_COMMAD succeeded");
				activity.armed = !activity.armed;
				if (activity.armed) {
					if (activity.armButton != null) activity.armButton.setSelected(true);
				} else {
					if (activity.armButton != null) activity.armButton.setSelected(false);
				}
			} else {
				Log.i("IOT", "IOTYPE_SBT_IOT_RF_SET_COMMAD failed");
			}	
			break;
		}
		
		case -16776701: {			
			Log.i("IOT", "IOTYPE_SBT_IOT_GET_DATA");
			if (hasLength(buffer, 6) && buffer[2] == (byte)0) {
				// Byte 2 zero marks valid data. Bytes 4-5 hold tenths of a degree Celsius, so 235
				// gives 23.5 °C and 1.8 * 23.5 + 32 = 74.3 °F.
				short sensor_temp = Packet.byteArrayToShort_Little(buffer,4);	
				String current_temperature;					
				// 32767, the largest short value, shows a warning instead of a reading.
				if(sensor_temp == 32767) {	
					current_temperature = activity.getString(R.string.iot_get_temperature_warning);
				}							
				else {					
					float temp = (float)sensor_temp / (float)10;
					current_temperature = String.format("%.1f\u2103 / %.1f\u2109", temp, (float)1.8*temp+(float)32);
				}		
				if(activity.thermalView != null) {		
					activity.thermalView.setVisibility(View.VISIBLE);
					activity.thermalView.setText(current_temperature);
				}
			}
			
			break;
		}		
		
		case -16777123: {
			// Only one poller is created. While pendingTask is set, the reply is dropped and the
			// method returns without calling super.handleMessage.
			if (activity.pendingTask == null) {
				// poll the first slot that reports device type 18
				ArrayList<Integer> list = new ArrayList<>();
				// Only the first 16 bytes are scanned as slots, and a null buffer scans none.
				int slotCount = buffer != null ? Math.min(16, buffer.length) : 0;
				for (int i = 0; i < slotCount; i++) {
					if (buffer[i] == 18) {
						list.add(i);
					}
				}
				int index = list.size() > 0 ? list.get(0) : -1;
				if (index != -1) {
					// For example, bytes 0, 5, 18, 18 select slot 2; the poller then runs and
					// keeps re-posting itself through the activity's handler.
					activity.pendingTask = new StatusPoller(this, index);
					activity.runPendingTask();
				}
				break;
			}
			return;
		}					
		
		case -16777203: {
			if(activity.thermalView != null && hasLength(buffer, 4)) {			
				// Copies into the activity's shared ioctrlBuffer, which must hold at least 4
				// bytes.
				System.arraycopy(buffer, 0, activity.ioctrlBuffer, 0, 4);
				int result = Packet.byteArrayToInt_Little(activity.ioctrlBuffer);
				// Whole degrees Celsius, with Fahrenheit rounded half up: 25 gives (int)(45 + 0.5)
				// + 32 = 77.
				activity.thermalView.setText(result + "\u2103 / " + ((int)(result*1.8+0.5) + 32) + "\u2109");
			}
			break;
		}
		}
		
		// Reached for every message except a reply dropped by the -16777123 case.
		super.handleMessage(msg);
		
	}

	/**
	 * True only for a non-null buffer of at least length bytes, so callers may index up to length
	 * - 1.
	 */
	private static boolean hasLength(byte[] buffer, int length) {
		return buffer != null && buffer.length >= length;
	}
}
