/*
 * Handles camera events. Each message carries a device uuid and an optional payload, and the
 * handler finds the matching device record and session. By event code, it updates the record's
 * status text and connected flag, and for some events it parses the payload or sends a request
 * back. After every message it copies the session mode across and refreshes the device list
 * adapter.
 */
package com.tutk.P2PCam264;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

import java.util.Calendar;

final class DeviceStatusHandler extends Handler 
{
   final MainActivity activity;
	
   DeviceStatusHandler(MainActivity activity) 
   {
      super();
         
      this.activity = activity;
   }
   
   @Override
	public final void handleMessage(Message msg) 
	{
      CameraSession targetConnection = null;
      DeviceInfo targetDevice = null;
      // The bundle must carry "requestDevice" (the uuid) and may carry "data". Without a uuid both
      // lookups fail and only the common steps after the switch run.
      Bundle bundle = msg.getData();
      String requestDevice = bundle.getString("requestDevice");
      byte[] data = bundle.getByteArray("data");
		
      // Both lookups ignore case, take the first match and go by uuid. Either one stays null when
      // nothing matches.
      for (int i = 0; i < MainActivity.deviceList.size(); i++) {
         if (MainActivity.deviceList.get(i).uuid.equalsIgnoreCase(requestDevice)) {
            targetDevice = MainActivity.deviceList.get(i);
            break;
         }
      }
		
      for (int i = 0; i < MainActivity.cameraList.size(); i++) {
         if (MainActivity.cameraList.get(i).getUuid().equalsIgnoreCase(requestDevice)) {
            targetConnection = MainActivity.cameraList.get(i);
            break;
         }
      }
		
      switch (msg.what) {
         case 1:
            // Event 1 marks the device as connecting only while the session or channel 0 is not
            // up. If no session matches, the record is left as it is.
            if ((targetConnection != null) && (!targetConnection.isSessionConnected() ||
                  !targetConnection.isChannelConnected(0))) {
               if (null != targetDevice) {
                  targetDevice.connStatus = activity.getText(R.string.connstus_connecting).toString();
                  targetDevice.connected = false;
               }
            }
            break;
         // device information: model name, serial number and firmware version
         case -16776949:
            // The payload holds three fixed-width fields at offsets 0, 60 and 90, so at least 110
            // bytes are needed. Shorter payloads are ignored.
            if (targetConnection != null && data != null && data.length >= 60 + 30 + 20) {
               byte[] byHdType = new byte[60];
               byte[] rawSN = new byte[30];
               byte[] rawFwVer = new byte[20];
					
               System.arraycopy(data, 0, byHdType, 0, 60);
               System.arraycopy(data, 60, rawSN, 0, rawSN.length);
               System.arraycopy(data, 60 + rawSN.length, rawFwVer, 0, rawFwVer.length);

               String modelName = ByteStrings.bytesToString(byHdType);
               String serialNum = ByteStrings.bytesToString(rawSN);
               String fwVersion = ByteStrings.bytesToString(rawFwVer);
   			   
					
               targetConnection.setModelName(serialNum);
               targetConnection.setFirmwareVersion(fwVersion);
               
               // The vendor flag is set when the model name matches any ManufacturerList entry,
               // ignoring case.
               for (String legacy : ManufacturerList.manufacturers) {
                  if (legacy.equalsIgnoreCase(modelName)) {
                     targetConnection.setSupportedVendor();
                     break;
                  }
               }
					
               // Within this handler, the connected status is set only here: after the info reply,
               // and only while both the session and channel 0 are up.
               if (targetConnection.isSessionConnected() && targetConnection.isChannelConnected(0)) {
                  if (null != targetDevice) {
                     targetDevice.connStatus = activity.getText(R.string.connstus_connected).toString();
                     targetDevice.connected = true;
                  }
               }
            }
            break;
         // Events 3 and 5 also disconnect the session, while 4 and 6 change only the status text.
         case 3:
            if (null != targetDevice) { 
               targetDevice.connStatus = activity.getText(R.string.connstus_disconnect).toString();
               targetDevice.connected = false;
            }
            
            if (null != targetConnection)
               targetConnection.disconnect();
				
            break;
         case 4:
            if (targetDevice != null) {
               targetDevice.connStatus = activity.getText(R.string.connstus_unknown_device).toString();
               targetDevice.connected = false;
            }
            break;
         case 5:
            if (targetDevice != null) {
               targetDevice.connStatus = activity.getText(R.string.connstus_wrong_password).toString();
               targetDevice.connected = false;
            }
				
            if (null != targetConnection)
               targetConnection.disconnect();
				
            break;
         case 6:
            if (null != targetDevice) {
               targetDevice.connStatus = activity.getText(R.string.connstus_disconnect).toString();  
               targetDevice.connected = false;
            }
            break;
         case 8:
            if (null != targetDevice) {
               // Each event 8 spends one of the device's retries on the same reconnect sequence
               // that the password dialog uses. When no retries are left, the device is shown as
               // failed and no reconnect follows.
               if (targetDevice.retryCount > 0) {
                  targetDevice.retryCount--;
                  
                  if (targetConnection != null) {
                     targetConnection.disconnect();
                     targetConnection.connect(targetDevice.uid);
                     targetConnection.start(0, targetDevice.viewAccount, targetDevice.viewPassword);
                     targetConnection.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                     targetConnection.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                     targetConnection.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
                     targetConnection.sendIOCtrl(0, -16777205, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
                  }
               }
               else {
                  targetDevice.connStatus = activity.getText(R.string.connstus_connection_failed).toString();
                  targetDevice.connected = false;
               }

            }
            break;
         case 817:
            // Reads a little-endian int at offset 40, so 44 bytes are needed. Only the value -1
            // triggers an alarm sync, and only for a supported vendor whose alarm is on.
            if (data != null && data.length >= 44 && Packet.byteArrayToInt_Little(data, 40) == -1) {
               if ((null != targetConnection && targetConnection.isSupportedVendor()) && ((null != targetDevice) && targetDevice.alarmOn)) 
                  MainActivity.syncAlarm(activity, targetConnection, targetDevice);
            }
            break;
         case -16777178: {
            // synchronize the camera clock with the phone's time
            if (data != null && data.length >= 4 && Packet.byteArrayToInt_Little(data, 0) == 0) {
               // Calendar months run 0 to 11 and days of the week run 1 (Sunday) to 7. The +1 and
               // -1 give months 1 to 12 and weekdays 0 to 6 with Sunday as 0; for example, a
               // Tuesday in March gives month 3 and wday 2.
               Calendar cal = Calendar.getInstance();
               int year = cal.get(Calendar.YEAR);
               int month = cal.get(Calendar.MONTH) + 1;
               int day = cal.get(Calendar.DAY_OF_MONTH);
               int wday = cal.get(Calendar.DAY_OF_WEEK) - 1;
               int hour = cal.get(Calendar.HOUR_OF_DAY);
               int minute = cal.get(Calendar.MINUTE);
               int second = cal.get(Calendar.SECOND);
               byte[] byDate = AVIOCTRLDEFs.STimeDay.parseContent(year, month, day, wday, hour, minute, second);
               if (targetConnection != null)
                  targetConnection.sendIOCtrl(0, -16777117, byDate);
            }
            break;
         }
         case 897: {
            // A zero at byte 4 shows the success toast. Any other value, a payload of 4 bytes or
            // fewer, or no payload shows the failure toast.
            if (data != null && data.length > 4 && data[4] == (byte)0x00)
               ToastUtils.makeToast(activity, activity.getText(R.string.tips_format_sdcard_success).toString(), Toast.LENGTH_SHORT).show();
            else 
               ToastUtils.makeToast(activity, activity.getText(R.string.tips_format_sdcard_failed).toString(), Toast.LENGTH_SHORT).show();
            break;
         }
      }
		
      // When a device and a session with the same id both matched, the session's mode is copied
      // here after every event.
      if (null != targetDevice && null != targetConnection)
         targetDevice.sessionMode = targetConnection.getSessionMode();
      // Runs for every message, including codes without a case, so the list is redrawn even when
      // nothing changed.
      activity.deviceAdapter.notifyDataSetChanged();
          
      super.handleMessage(msg);
   }
}
