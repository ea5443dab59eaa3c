/*
 * Ends the auto-connect dialog activity with RESULT_OK, so the activity that started it receives a
 * success result.
 */
package com.tutk.P2PCam264;

import android.app.Activity;

final class ApModeAutoConnectOkTask implements Runnable
{
   final ApModeAutoConnectDialogActivity activity;

   ApModeAutoConnectOkTask(ApModeAutoConnectDialogActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public final void run()
   {
      this.activity.setResult(Activity.RESULT_OK);
      this.activity.finish();
   }
}
