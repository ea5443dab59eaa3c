/*
 * Dialog button handler whose click cancels the dialog it belongs to, whichever button index
 * arrives; the activity passed in is only stored.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

/**
 * Cancels the dialog, which also fires the dialog's cancel listener if one is set.
 */
final class MainCancelClickListener implements DialogInterface.OnClickListener 
{
   final MainActivity activity;
	
   MainCancelClickListener(MainActivity activity) 
   {
      this.activity = activity;
   }
	
   @Override
   public final void onClick(DialogInterface dialog, int arg1) 
   {
      dialog.cancel();
   }
}
