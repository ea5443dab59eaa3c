/*
 * Confirm handler of the change-password dialog. It hides the keyboard and reads the typed
 * password. An empty entry cancels the dialog and changes nothing. A new password is stored on the
 * device record and in the camera database, and the camera session, if there is one, is rebuilt
 * with it and the startup requests are sent again.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;

final class ChangePasswordListener implements DialogInterface.OnClickListener 
{
   final MainActivity activity;
   final View view;
   final DeviceInfo device;
   final CameraSession connection;
	
   ChangePasswordListener(MainActivity activity, View view, DeviceInfo device, CameraSession connection) 
   {
      this.activity = activity;
      this.view = view;
      this.device = device;
      this.connection = connection;
   }
	
   @Override
   public final void onClick(DialogInterface dialog, int which) 
   {
      // Runs before the input is checked, so the keyboard also closes when the empty-input path
      // returns early.
      MainActivity.hideKeyboard((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE), 
            (EditText)view.findViewById(R.id.change_password_input));
      
      String inputPassword = ((EditText)view.findViewById(R.id.change_password_input)).getText().toString();

      if (TextUtils.isEmpty(inputPassword)) {
         dialog.cancel();
         return;
      }
      else {
         // If the entry matches the stored password, the database and session are left untouched.
         if (!inputPassword.equalsIgnoreCase(device.viewPassword)) {
            device.viewPassword = inputPassword;
            // Runs after the in-memory password is replaced, so the row receives the new value.
            new CameraDatabase(activity).updateDevice(device.dbId, device.uid, device.nickname, "", "", device.viewAccount,
                  device.viewPassword, device.eventNotification, device.channel);
            
            if (null != connection) {
               // The session gets the new password, stops channel 0 and disconnects. It then
               // reconnects by uid and restarts channel 0 with the stored account and new
               // password, and the four IOCtrl requests go out. DeviceStatusHandler's retry case
               // uses the same sequence.
               connection.setPassword(device.viewPassword);
               connection.stop(0);
               connection.disconnect();
               connection.connect(device.uid);
               connection.start(0, device.viewAccount, device.viewPassword);
               connection.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
               connection.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
               connection.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
               connection.sendIOCtrl(0, -16777205, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
            }
         }
      }
   }
}
