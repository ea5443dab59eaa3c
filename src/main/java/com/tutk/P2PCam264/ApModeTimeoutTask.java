/*
 * Runnable that shows the IOTC timeout toast and hides the settings screen's progress indicator.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class ApModeTimeoutTask implements Runnable
{

   final ApModeSettings settings;

   ApModeTimeoutTask(ApModeSettings settings)
   {
      this.settings = settings;
   }

   public final void run()
   {
      ToastUtils.makeToast(this.settings, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
      this.settings.showProgress(false);
   }
}
