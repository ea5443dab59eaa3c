/*
 * Turns the camera's mail-settings replies into screen updates. The save reply either closes
 * MailSettings or warns. The settings reply fills the screen's text inputs, security radio group
 * and port. Messages carry the reply type as what and the payload under "data"; other types pass
 * through untouched.
 */
package com.tutk.P2PCam264;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Packet;

/**
 * Handles mail-settings replies for the MailSettings screen. Each reply this class handles ends by
 * hiding the progress indicator, so the screen is not left blocked.
 */
final class MailSettingsIotcHandler extends Handler 
{
   final MailSettings settings;
	
   MailSettingsIotcHandler(MailSettings settings) 
   {
      super();
      this.settings = settings;
   }
		
   @Override
   public final void handleMessage(Message msg) 
   {
      final Bundle bundle = msg.getData();
      final byte[] data = bundle.getByteArray("data");
		
      // Any other what skips both cases, so the progress state is left as it is.
      switch (msg.what) {
         // result of saving the mail settings
         case -16777206:
         {
            // The save reply starts with a little-endian result code. Zero closes the screen. A
            // non-zero code, a null payload or one shorter than four bytes shows a warning and
            // keeps the screen open.
            if (data != null && data.length >= 4 && Packet.byteArrayToInt_Little(data) == 0)
   	    	   settings.finish();
            else
   	    	   ToastUtils.makeToast(settings, R.string.mail_settings_save_warnning, Toast.LENGTH_LONG).show();

   	        // Runs on both branches, so the progress hides whether the save was accepted or not;
   	        // after finish() it still runs on the finishing screen.
   	        settings.showProgress(false);
            break;
         }
         // current mail settings of the camera
         case -16777189:
         {
            // The reply holds four 60-byte text fields and then two little-endian ints at offsets
            // 240 and 244, so it needs at least 248 bytes. A shorter reply only hides the
            // progress.
            if (data == null || data.length < 248) {
               settings.showProgress(false);
               break;
            }

        	// Each buffer holds exactly one 60-byte slot, so the four copies below stay within the
        	// 248 bytes checked above (180 + 60 = 240).
        	byte[] mailTemp = new byte[60];
         	byte[] mailSender = new byte[60];
         	byte[] mailDst = new byte[60];
         	byte[] mailServer = new byte[60];
              
            // The text fields sit at offsets 0, 60, 120 and 180; each setText call below shows
            // which input each buffer fills.
            System.arraycopy(data, 0, mailTemp,   0, 60);
            System.arraycopy(data, 60, mailSender, 0, 60);
            System.arraycopy(data, 120, mailServer, 0, 60);
            System.arraycopy(data, 180, mailDst, 0, 60);
              
            // Port and security type are little-endian: the bytes 0x19 0x00 0x00 0x00 at offset
            // 240 give port 25.
            int port = Packet.byteArrayToInt_Little(data, 240);
            int mailSecurity = Packet.byteArrayToInt_Little(data, 244);
   	    
            settings.smtpServerInput.setText(ByteStrings.bytesToString(mailServer));
            settings.senderAccountInput.setText(ByteStrings.bytesToString(mailTemp));
            settings.senderPasswordInput.setText(ByteStrings.bytesToString(mailSender));
            settings.receiverInput.setText(ByteStrings.bytesToString(mailDst));
            settings.securityType = mailSecurity;
            // Only values 0, 1 and 2 select a radio button. Any other value is still stored in
            // securityType, but the group's current selection stays as it is.
            switch (settings.securityType) {
               case 0: {
            	   settings.securityTypeGroup.check(R.id.mail_settings_security_type_none);
            	   break;
               }
               case 1: {
                  settings.securityTypeGroup.check(R.id.mail_settings_security_type_starttls);
                  break;
               }
               case 2: {
                  settings.securityTypeGroup.check(R.id.mail_settings_security_type_ssl_tls);
                  break;
               }
               default:
            	  break;
            }
            // Checking a type writes its default port, so the camera's own port is set after it.
            settings.portInput.setText(Integer.toString(port));
                 
            settings.showProgress(false);
            break;
         }
      }
		
      // Handler's own handleMessage does nothing, so this call adds no behaviour.
      super.handleMessage(msg);
   }
}
