/*
 * Ends the auto-connect dialog activity with RESULT_CANCELED, so the activity that started it
 * receives a cancelled result.
 */
package com.tutk.P2PCam264;

import android.app.Activity;

final class ApModeAutoConnectCancelTask implements Runnable
{
   final ApModeAutoConnectDialogActivity activity;

   ApModeAutoConnectCancelTask(ApModeAutoConnectDialogActivity activity)
   {
      this.activity = activity;
   }
   
   @Override
   public final void run()
   {
      this.activity.setResult(Activity.RESULT_CANCELED);
      this.activity.finish();
   }

}
