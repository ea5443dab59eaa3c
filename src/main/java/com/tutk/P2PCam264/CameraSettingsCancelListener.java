/*
 * Dialog button listener that only cancels the dialog; onClick never uses the CameraSettings
 * reference it holds.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class CameraSettingsCancelListener implements DialogInterface.OnClickListener
{
   final CameraSettings settings;
   
   CameraSettingsCancelListener( CameraSettings settings )
   {
      this.settings = settings;
   }
   
   @Override
   public void onClick( DialogInterface dialog, int id )
   {
      dialog.cancel();
   }

}
