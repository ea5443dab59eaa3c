/*
 * Runnable that, when run, shows a long timeout toast on the mail settings screen and hides its
 * progress indicator.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class MailSettingsTimeoutTask implements Runnable 
{
   final MailSettings settings;
	
   MailSettingsTimeoutTask(MailSettings settings) 
   {
      this.settings = settings;
   }
	
   @Override
   public final void run() 
   {
      ToastUtils.makeToast(settings, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
      settings.showProgress(false);   
   }
}
