/*
 * Save handler of the alarm dialog. It copies the checkbox state into the device's alarmOn flag,
 * writes it to the camera database by uid, and closes the dialog.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

final class CheckBoxSaveListener implements View.OnClickListener 
{
   final MainActivity activity;
   final DeviceInfo device;
   final CheckBox checkBox;
   final AlertDialog dialog;

   CheckBoxSaveListener(MainActivity activity, DeviceInfo device, CheckBox checkBox, AlertDialog dialog) 
   {
      this.activity = activity;
      this.device = device;
      this.checkBox = checkBox;
      this.dialog = dialog;
   }
	
   @Override
   public final void onClick(View arg0) 
   {
      device.alarmOn = checkBox.isChecked();
      // The in-memory flag is set first, so the record and the stored row hold the same value.
      new CameraDatabase(activity).setAlarmEnabled(device.uid, device.alarmOn);
      dialog.dismiss();
   }
}
