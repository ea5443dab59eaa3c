/*
 * Dialog button listener that ends CameraSettings with result code 90000 for the activity that
 * started it.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class CameraSettingsExitListener implements DialogInterface.OnClickListener
{

   final CameraSettings settings;
   
   CameraSettingsExitListener( CameraSettings settings )
   {
      this.settings = settings;
   }
   public void onClick( DialogInterface dialog, int id )
   {
      settings.setResult( 90000 );
      settings.finish();
   }
}
