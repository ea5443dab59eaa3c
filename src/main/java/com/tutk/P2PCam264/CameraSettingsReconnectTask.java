/*
 * Restarts the camera session from the stored device info, then queues the follow-up requests. If
 * a camera exists, it stops channel 0, disconnects, reconnects by UID and restarts channel 0 with
 * the view account and password. It then sends requests 816, 808, 810 and 928 on channel 0. The
 * progress indicator is hidden in every case, even when there is no camera.
 */
package com.tutk.P2PCam264;

import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlTimeZone;

final class CameraSettingsReconnectTask implements Runnable
{
   final CameraSettings settings;

   CameraSettingsReconnectTask(CameraSettings settings)
   {
      this.settings = settings;
   }
   @Override
   public final void run()
   {
      if (this.settings.camera != null)
      {
         // Stop and disconnect run before connect so the new connect and start begin from a closed
         // session.
         this.settings.camera.stop(0);
         this.settings.camera.disconnect();
         this.settings.camera.connect(this.settings.deviceInfo.uid);
         this.settings.camera.start(0, this.settings.deviceInfo.viewAccount,
               this.settings.deviceInfo.viewPassword);
         
         // The requests are sent only after start, so they go out on the freshly opened channel 0.
         this.settings.camera.sendIOCtrl(0,
               816, SMsgAVIoctrlDeviceInfoReq
                     .parseContent());
         this.settings.camera
               .sendIOCtrl(
                     0,
                     808,
                     SMsgAVIoctrlGetSupportStreamReq.parseContent());
         this.settings.camera.sendIOCtrl(0,
               810,
               SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
         this.settings.camera.sendIOCtrl(0,
               928,
               SMsgAVIoctrlTimeZone.parseContent());
      }
      // Runs outside the null check, so progress is hidden even when there is no camera to
      // reconnect.
      CameraSettings.setProgressVisible(this.settings, false);
   }
}
