/*
 * Confirm handler of the SD card dialog. It sends a format request to the camera on channel 0,
 * saves the dialog's alarm checkbox to the device record and to the database by uid, and dismisses
 * the dialog.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

final class FormatSdCardListener implements View.OnClickListener 
{
   final MainActivity activity;
   final Camera camera;
   final DeviceInfo device;
   final CheckBox checkBox;
   final AlertDialog dialog;

   FormatSdCardListener(MainActivity activity, Camera camera, DeviceInfo device, CheckBox checkBox, AlertDialog dialog) 
   {
      this.activity = activity;
      this.camera = camera;
      this.device = device;
      this.checkBox = checkBox;
      this.dialog = dialog;
   }
	
   @Override
   public final void onClick(View arg0) 
   {
      camera.sendIOCtrl(0, 896, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
      // Same alarm save as CheckBoxSaveListener.
      device.alarmOn = checkBox.isChecked();
      new CameraDatabase(activity).setAlarmEnabled(device.uid, device.alarmOn);
      dialog.dismiss();
   }
}
