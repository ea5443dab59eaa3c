/*
 * Dialog button handler that opens the AP mode settings screen for a result under request code 5,
 * whichever button was pressed.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;
import android.content.Intent;

final class ApModeSettingsClickListener implements DialogInterface.OnClickListener 
{
   final MainActivity activity;
	
   ApModeSettingsClickListener(MainActivity activity) 
   {
      this.activity = activity;
   }
	
   @Override
   public final void onClick(DialogInterface dialog, int which) 
   {
      Intent intent = new Intent();
      intent.setClass(activity, ApModeSettings.class);
      activity.startActivityForResult(intent, 5);
   }
}
