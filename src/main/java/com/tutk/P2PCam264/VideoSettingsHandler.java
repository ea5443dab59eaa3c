/*
 * Reacts to camera replies for the VideoSettings screen; each reply carries a byte array under
 * "data". Reading the current settings is a chain: the reply to -16777193 fills in resolution, bit
 * rate and frame rate and requests -16777190. That reply sets the power frequency and requests
 * -16777183, whose reply stores night mode and requests -16777184. The -16777184 reply sets
 * mirroring and refreshes the view. Message -16777210 turns the checked radio buttons into one set
 * request, and message -16777213 carries a status that either finishes the screen or warns.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.P2PCam264.util.*;

final class VideoSettingsHandler extends Handler {

	 /**
	  * This is the screen whose radio groups, camera connection and flags the handler reads and
	  * updates.
	  */
	 final VideoSettings settings;
	
   VideoSettingsHandler(VideoSettings settings)
   {
     super();
     this.settings = settings;
   }

   @Override
   public final void handleMessage(Message message)
   {
     // Every branch except -16777210 decodes this array, so those messages must carry a "data"
     // entry.
     byte[] data = message.getData().getByteArray("data");
     switch (message.what)
     {
     case -16777213:
       VideoSettings.refreshView(this.settings);
       // The first little-endian int is a status, and only 0 closes the screen, returning
       // RESULT_OK. Any other value keeps the screen open and shows a long warning toast. The view
       // is refreshed first in both cases.
       if (Packet.byteArrayToInt_Little(data) == 0)
       {
         // On success the caller gets RESULT_OK with "key_need_reconnect" set, so it knows to
         // reconnect.
         Intent intent = new Intent();
         intent.putExtra("key_need_reconnect", true);
         this.settings.setResult(Activity.RESULT_OK, intent);
         this.settings.finish();
       }
       else
         ToastUtils.makeToast(this.settings, R.string.video_setting_set_warnning, Toast.LENGTH_LONG).show();
       break;
     case -16777210:
     {
       int resolutionId = this.settings.resolutionGroup.getCheckedRadioButtonId();
       // A RadioGroup returns -1 when no button is checked. In that case nothing is sent and the
       // view is not refreshed.
       if (resolutionId == -1)
         break;
       // Each value stays -1 unless a button in the matching group is checked, and a single -1
       // blocks the request below.
       int resolutionValue = -1;
       int secondValue = -1;
       int thirdValue = -1;
       switch (resolutionId)
       {
       case R.id.video_settings_resolution_qvga:
         // without legacy codes, the resolution code is shifted by 3
         if (this.settings.useLegacyCodes)
           resolutionValue = VideoResolution.QVGA.getCode();
         else
           resolutionValue = 3 + VideoResolution.QVGA.getCode();
         switch (this.settings.qvgaBitRateGroup.getCheckedRadioButtonId())
         {
         case R.id.video_settings_bit_rate_qvga_512:
           secondValue = QvgaBitRate.BR_512.getBitRate();
           break;
         case R.id.video_settings_bit_rate_qvga_256:
           secondValue = QvgaBitRate.BR_256.getBitRate();
           break;
         case R.id.video_settings_bit_rate_qvga_192:
           secondValue = QvgaBitRate.BR_192.getBitRate();
           break;
         default:
           break;
         }
         switch (this.settings.qvgaFrameRateGroup.getCheckedRadioButtonId())
         {
         case R.id.video_settings_frame_rate_qvga_30:
           thirdValue = QvgaFrameRate.FPS_30.getFps();
           break;
         case R.id.video_settings_frame_rate_qvga_25:
           thirdValue = QvgaFrameRate.FPS_25.getFps();
           break;
         case R.id.video_settings_frame_rate_qvga_20:
           thirdValue = QvgaFrameRate.FPS_20.getFps();
           break;
         case R.id.video_settings_frame_rate_qvga_15:
           thirdValue = QvgaFrameRate.FPS_15.getFps();
           break;
         case R.id.video_settings_frame_rate_qvga_10:
           thirdValue = QvgaFrameRate.FPS_10.getFps();
           break;
         case R.id.video_settings_frame_rate_qvga_5:
           thirdValue = QvgaFrameRate.FPS_5.getFps();
           break;
         case R.id.video_settings_frame_rate_qvga_1:
           thirdValue = QvgaFrameRate.FPS_1.getFps();
           break;
         default:
           break;
         }
         break;
       case R.id.video_settings_resolution_vga:
         if (this.settings.useLegacyCodes)
           resolutionValue = VideoResolution.VGA.getCode();
         else
           resolutionValue = 3 + VideoResolution.VGA.getCode();
         switch (this.settings.vgaBitRateGroup.getCheckedRadioButtonId())
         {
         case R.id.video_settings_bit_rate_vga_1536:
           secondValue = VgaBitRate.BR_1_5M.getBitRate();
           break;
         case R.id.video_settings_bit_rate_vga_1024:
           secondValue = VgaBitRate.BR_1M.getBitRate();
           break;
         case R.id.video_settings_bit_rate_vga_512:
           secondValue = VgaBitRate.BR_512.getBitRate();
           break;
         default:
           break;
         }
         switch (this.settings.vgaFrameRateGroup.getCheckedRadioButtonId())
         {
         case R.id.video_settings_frame_rate_vga_30:
           thirdValue = VgaFrameRate.FPS_30.getFps();
           break;
         case R.id.video_settings_frame_rate_vga_25:
           thirdValue = VgaFrameRate.FPS_25.getFps();
           break;
         case R.id.video_settings_frame_rate_vga_20:
           thirdValue = VgaFrameRate.FPS_20.getFps();
           break;
         case R.id.video_settings_frame_rate_vga_15:
           thirdValue = VgaFrameRate.FPS_15.getFps();
           break;
         case R.id.video_settings_frame_rate_vga_10:
           thirdValue = VgaFrameRate.FPS_10.getFps();
           break;
         case R.id.video_settings_frame_rate_vga_5:
           thirdValue = VgaFrameRate.FPS_5.getFps();
           break;
         case R.id.video_settings_frame_rate_vga_1:
           thirdValue = VgaFrameRate.FPS_1.getFps();
           break;
         default:
           break;
         }
         break;
       case R.id.video_settings_resolution_hd:
         // HD is sent without the +3 offset that QVGA and VGA get on non-legacy devices. On the
         // read side, a received 2 is likewise never shifted.
         resolutionValue = VideoResolution.HD.getCode();
         switch (this.settings.hdBitRateGroup.getCheckedRadioButtonId())
         {
         case R.id.video_settings_bit_rate_hd_2048:
           secondValue = HdBitRate.BR_2M.getBitRate();
           break;
         case R.id.video_settings_bit_rate_hd_1536:
           secondValue = HdBitRate.BR_1_5M.getBitRate();
           break;
         case R.id.video_settings_bit_rate_hd_1024:
           secondValue = HdBitRate.BR_1M.getBitRate();
           break;
         default:
           break;
         }
         switch (this.settings.hdFrameRateGroup.getCheckedRadioButtonId())
         {
         case R.id.video_settings_frame_rate_hd_30:
           thirdValue = HdFrameRate.FPS_30.getFps();
           break;
         case R.id.video_settings_frame_rate_hd_25:
           thirdValue = HdFrameRate.FPS_25.getFps();
           break;
         case R.id.video_settings_frame_rate_hd_20:
           thirdValue = HdFrameRate.FPS_20.getFps();
           break;
         case R.id.video_settings_frame_rate_hd_15:
           thirdValue = HdFrameRate.FPS_15.getFps();
           break;
         case R.id.video_settings_frame_rate_hd_10:
           thirdValue = HdFrameRate.FPS_10.getFps();
           break;
         case R.id.video_settings_frame_rate_hd_5:
           thirdValue = HdFrameRate.FPS_5.getFps();
           break;
         case R.id.video_settings_frame_rate_hd_1:
           thirdValue = HdFrameRate.FPS_1.getFps();
           break;
         default:
           break;
         }
         break;
       default:
         break;
       }
       // For example, if VGA is checked but no VGA bit-rate button is, secondValue stays -1. Then
       // no request goes out, and refreshView runs instead.
       if ((resolutionValue != -1) && (secondValue != -1) && (thirdValue != -1))
       {
         // The request goes out on channel 0 and packs resolution, bit rate and frame rate into
         // one request of type -16777213.
         this.settings.camera.sendIOCtrl(0, -16777213, AVIOCTRLDEFs.SMsgAVIoctrlSBT_video_Req.parseContent(resolutionValue, secondValue, thirdValue));
         break;
       }
       VideoSettings.refreshView(this.settings);
       break;
     }
     case -16777193:
     {
       // The next query is sent before this reply is decoded, so the chain continues even when the
       // resolution code matches no case.
       this.settings.camera.sendIOCtrl(0, -16777190, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
       // The reply holds three little-endian ints at offsets 0, 4 and 8: resolution, then bit
       // rate, then frame rate.
       int resolutionCode = Packet.byteArrayToInt_Little(data, 0);
       // For example, a non-legacy device reporting 4 becomes 1 and selects VGA, and 3 becomes 0
       // for QVGA, while 2 stays HD.
       if (resolutionCode != 2 && !this.settings.useLegacyCodes)
         resolutionCode = resolutionCode - 3;
       int bitRateCode = Packet.byteArrayToInt_Little(data, 4);
       int frameRateCode = Packet.byteArrayToInt_Little(data, 8);
       // Codes outside 0 to 2, after the shift, leave the screen unchanged.
       switch (resolutionCode)
       {
       case 0:
         VideoSettings.updateResolution(this.settings, VideoResolution.QVGA);
         VideoSettings.applyResolution(this.settings, VideoResolution.QVGA, bitRateCode, frameRateCode);
         break;
       case 1:
         VideoSettings.updateResolution(this.settings, VideoResolution.VGA);
         VideoSettings.applyResolution(this.settings, VideoResolution.VGA, bitRateCode, frameRateCode);
         break;
       case 2:
         VideoSettings.updateResolution(this.settings, VideoResolution.HD);
         VideoSettings.applyResolution(this.settings, VideoResolution.HD, bitRateCode, frameRateCode);
         break;
       default:
         break;
       }
       break;
     }
     case -16777190:
       this.settings.camera.sendIOCtrl(0, -16777183, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
       // Only 50 and 60 check a button; any other value leaves the power-frequency group as it
       // was.
       switch (Packet.byteArrayToInt_Little(data))
       {
       case 50:
         this.settings.powerFrequencyGroup.check(R.id.video_settings_power_frequency_50hz);
         break;
       case 60:
         this.settings.powerFrequencyGroup.check(R.id.video_settings_power_frequency_60hz);
         break;
       default:
         break;
       }
       break;
     case -16777184:
       // Any nonzero int counts as enabled. Of the replies in the read chain, only this one
       // refreshes the view.
       this.settings.mirrorEnabled = Packet.byteArrayToInt_Little(data) != 0;
       VideoSettings.refreshView(this.settings);
       break;
     case -16777183:
       this.settings.camera.sendIOCtrl(0, -16777184, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
       // Night mode is stored without a refresh; the view is refreshed later, when the mirror
       // reply triggered by the request above arrives.
       this.settings.nightMode = Packet.byteArrayToInt_Little(data) != 0;
       break;
     default:
       break;
     }
     super.handleMessage(message);
 }
}
