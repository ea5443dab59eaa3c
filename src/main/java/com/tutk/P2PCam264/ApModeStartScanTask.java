/*
 * Runnable that asks the activity's WifiManager to start a Wi-Fi scan, so it can be posted with a
 * delay.
 */
package com.tutk.P2PCam264;

final class ApModeStartScanTask implements Runnable
{
   final ApModeAutoConnectDialogActivity activity;

   ApModeStartScanTask(ApModeAutoConnectDialogActivity activity)
   {
      this.activity = activity;
   }
   
   @Override
   public final void run()
   {
      this.activity.wifiManager.startScan();
   }
}
