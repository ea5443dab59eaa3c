/*
 * Dialog button listener that only cancels the dialog; onClick never uses the settings reference
 * it holds.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class ApModeCancelDialogListener implements DialogInterface.OnClickListener
{
   final ApModeSettings settings;
   
   ApModeCancelDialogListener( ApModeSettings settings )
   {
      this.settings = settings;
   }
   
   public void onClick( DialogInterface dialog, int id )
   {
      dialog.cancel();
   }
}
