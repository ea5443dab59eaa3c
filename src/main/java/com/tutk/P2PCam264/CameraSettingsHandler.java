/*
 * Handler bound to CameraSettings that reads the message code but performs no action, so every
 * message it receives is ignored.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;

final class CameraSettingsHandler extends Handler
{

   final CameraSettings settings;

   CameraSettingsHandler(CameraSettings settings)
   {
      this.settings = settings;
   }
   @Override
   public final void handleMessage(Message msg)
   {
      int what = msg.what;
   }
}
