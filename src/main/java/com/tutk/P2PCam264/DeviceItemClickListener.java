/*
 * Tap handler for the main device list. It reads the device record and camera session at the
 * tapped position. Devices in the wrong-password state go to the password dialog. Otherwise the
 * firmware version reported by the session picks the screen: a gateway list or the live view, each
 * with arm/disarm and alarm flags. Nothing opens when the version is null or its major/minor pair
 * has no branch below.
 */
package com.tutk.P2PCam264;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ahoku.smartocam.R;

final class DeviceItemClickListener implements AdapterView.OnItemClickListener 
{
   final MainActivity activity;
	
   DeviceItemClickListener(MainActivity activity) 
   {
      this.activity = activity;
   }
	
   @Override
   public final void onItemClick(AdapterView<?> adapter, View arg1, int pos, long arg3) 
   {
      // Positions at or past the device list size are ignored. cameraList is then read at the same
      // index, so both lists must stay aligned.
      if (pos >= MainActivity.deviceList.size())
         return;
      
      // The wrong-password state is detected by comparing the shown status text with the localized
      // string. This depends on DeviceStatusHandler setting exactly that text.
      if (MainActivity.deviceList.get(pos).connStatus.equalsIgnoreCase(activity.getText(R.string.connstus_wrong_password).toString())) {
         MainActivity.showPasswordDialog(activity, MainActivity.deviceList.get(pos), MainActivity.cameraList.get(pos));
         return;
      }
      
      // DeviceStatusHandler calls setFirmwareVersion when it parses a device-info reply. A null
      // version here makes the tap open nothing.
      String fwVersion = (MainActivity.cameraList.get(pos)).getFirmwareVersion();
      
      if (null != fwVersion) {
         String[] versionSplit = fwVersion.replace("\n", "").replace("\r", "").split("\\.");
			
         if (Integer.parseInt(versionSplit[0]) == 1) {
            if (Integer.parseInt(versionSplit[1]) == 1) { // 1.1.x.x Firmware => Gateway mode
               // Gateway devices open IOTListActivity under request code 7, passing only the uuid,
               // the uid and the gateway flag.
               Intent intent = new Intent(activity, IOTListActivity.class);
               intent.putExtra("dev_uuid", MainActivity.deviceList.get(pos).uuid);
               intent.putExtra("dev_uid", MainActivity.deviceList.get(pos).uid);
               intent.putExtra("is_gateway", true);
					 
               boolean isAlarmSupported = false;
					 
               if (ByteStrings.compareVersion(fwVersion, "1.1.3.101") >= 0)
                  isAlarmSupported = true; 
	    	   
               intent.putExtra("is_alarm_supported", isAlarmSupported);
               activity.startActivityForResult(intent, 7);
            }
            else { // other 1.x.x.x Firmware => Single Camera mode
  	           // Every other 1.x firmware gets arm/disarm always on, with alarm support set by the
  	           // compareVersion result against 1.0.3.4006.
  	           Bundle bundle = new Bundle();
  	    			     
               bundle.putString("dev_uid", MainActivity.deviceList.get(pos).uid);
               bundle.putString("dev_uuid", MainActivity.deviceList.get(pos).uuid);
               bundle.putString("dev_nickname", MainActivity.deviceList.get(pos).nickname);
               bundle.putString("conn_status", MainActivity.deviceList.get(pos).connStatus);
               bundle.putString("view_acc", MainActivity.deviceList.get(pos).viewAccount);
               bundle.putString("view_pwd", MainActivity.deviceList.get(pos).viewPassword);
               bundle.putInt("camera_channel", MainActivity.deviceList.get(pos).channel);
               // Passes the main header's current height in pixels, read from the view when the
               // tap happens.
               bundle.putInt("extra_header_height", ((ViewGroup)activity.findViewById(R.id.main_header)).getHeight());
               bundle.putBoolean("is_arm_supported", true);
					 
               boolean isAlarmSupported = false;
					 
               if (ByteStrings.compareVersion(fwVersion, "1.0.3.4006") >= 0)
                  isAlarmSupported = true; 
								
               bundle.putBoolean("is_alarm_supported", isAlarmSupported);
										
               Intent intent = new Intent();
               intent.putExtras(bundle);
               intent.setClass(activity, LiveViewActivity.class);
               activity.startActivityForResult(intent, 1);
            }
         }
         else if (Integer.parseInt(versionSplit[0]) == 2) {
            // 2.0 firmware opens the live view with arm/disarm and alarm support both forced off,
            // without any version compare.
            if (Integer.parseInt(versionSplit[1]) == 0) { 
            	// 2.0.x.x Firmware => Single Camera mode w/o Arm/Disarm, Alarm Off
            	Bundle bundle = new Bundle();
    			     
    			bundle.putString("dev_uid", MainActivity.deviceList.get(pos).uid);
    			bundle.putString("dev_uuid", MainActivity.deviceList.get(pos).uuid);
    			bundle.putString("dev_nickname", MainActivity.deviceList.get(pos).nickname);
    			bundle.putString("conn_status", MainActivity.deviceList.get(pos).connStatus);
    			bundle.putString("view_acc", MainActivity.deviceList.get(pos).viewAccount);
    			bundle.putString("view_pwd", MainActivity.deviceList.get(pos).viewPassword);
    			bundle.putInt("camera_channel", MainActivity.deviceList.get(pos).channel);
    			bundle.putInt("extra_header_height", ((ViewGroup)activity.findViewById(R.id.main_header)).getHeight());
    			bundle.putBoolean("is_arm_supported", false);
    			bundle.putBoolean("is_alarm_supported", false);
								
    			Intent intent = new Intent();
    			intent.putExtras(bundle);
    			intent.setClass(activity, LiveViewActivity.class);
    			activity.startActivityForResult(intent, 1);
            }
            else {
               // Past 2.0, the flags are fixed per minor version and not compared. 2.1 is a
               // gateway with alarm on, 2.2 is live view with both on, and any other 2.x minor
               // opens no screen.
               if (Integer.parseInt(versionSplit[1]) == 1) { // 2.1.x.x Firmware => Gateway mode, Alarm On
                  Intent intent = new Intent(activity, IOTListActivity.class);
                  intent.putExtra("dev_uuid", MainActivity.deviceList.get(pos).uuid);
                  intent.putExtra("dev_uid", MainActivity.deviceList.get(pos).uid);
                  intent.putExtra("is_gateway", true);
                  intent.putExtra("is_alarm_supported", true);
                  activity.startActivityForResult(intent, 7);
               }
               else if (Integer.parseInt(versionSplit[1]) == 2) { // 2.2.x.x Firmware => Single Camera mode, Arm/Disarm + Alarm On
                  Bundle bundle = new Bundle();
   	    			     
                  bundle.putString("dev_uid", MainActivity.deviceList.get(pos).uid);
                  bundle.putString("dev_uuid", MainActivity.deviceList.get(pos).uuid);
                  bundle.putString("dev_nickname", MainActivity.deviceList.get(pos).nickname);
                  bundle.putString("conn_status", MainActivity.deviceList.get(pos).connStatus);
                  bundle.putString("view_acc", MainActivity.deviceList.get(pos).viewAccount);
                  bundle.putString("view_pwd", MainActivity.deviceList.get(pos).viewPassword);
                  bundle.putInt("camera_channel", MainActivity.deviceList.get(pos).channel);
                  bundle.putInt("extra_header_height", ((ViewGroup)activity.findViewById(R.id.main_header)).getHeight());
                  bundle.putBoolean("is_arm_supported", true);											
                  bundle.putBoolean("is_alarm_supported", true);
							
                  Intent intent = new Intent();
                  intent.putExtras(bundle);
                  intent.setClass(activity, LiveViewActivity.class);
                  activity.startActivityForResult(intent, 1);
               }
            }
         }
      }
   }
}
