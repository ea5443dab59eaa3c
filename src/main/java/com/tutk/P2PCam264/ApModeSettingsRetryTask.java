/*
 * Runs 15 s after the camera accepts the AP settings: it hides progress, calls
 * ApModeSettings.retryConnect, then finishes the settings screen.
 */
package com.tutk.P2PCam264;

final class ApModeSettingsRetryTask implements Runnable
{

   final ApModeSettingsHandler handler;

   ApModeSettingsRetryTask(ApModeSettingsHandler handler)
   {
      this.handler = handler;
   }

   public final void run()
   {
      this.handler.settings.showProgress(false);
      ApModeSettings.retryConnect(this.handler.settings);
      this.handler.settings.finish();
   }
}
