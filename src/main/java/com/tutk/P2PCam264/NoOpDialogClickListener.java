/*
 * Dialog button listener that ignores the click. The dialog's own handling still closes it.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener 
{
   NoOpDialogClickListener() {}
	
   @Override
   public final void onClick(DialogInterface arg0, int arg1) {}
}
