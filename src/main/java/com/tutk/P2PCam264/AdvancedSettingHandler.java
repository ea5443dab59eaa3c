/*
 * Turns device replies into updates on the AdvancedSettingActivity screen. Each message carries a
 * reply code in msg.what and its payload under the bundle key "data". Most cases read a
 * little-endian int or a single byte at a fixed offset and check that it is in range. They then
 * set a spinner, enable it and copy the value into the matching activity field, so the activity's
 * fields always track what the device last reported. The Wi-Fi cases (833, 837, 839) share one
 * SSID/status text pair and always end by enabling the Wi-Fi settings button. The time-zone cases
 * (929, 945) choose an index into activity.timeZones.
 */
package com.tutk.P2PCam264;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

import java.io.UnsupportedEncodingException;

/**
 * Must be created on a thread with a Looper, normally the UI thread, because every case writes
 * directly to views.
 */
final class AdvancedSettingHandler extends Handler
{
   final AdvancedSettingActivity activity;
   
   AdvancedSettingHandler( AdvancedSettingActivity activity )
   {
      this.activity = activity;
   }
   
   @Override
   public final void handleMessage( Message msg )
   {
      // buf is null when the message has no "data" entry; only cases 1 and 835 avoid reading it.
      byte[] buf = msg.getData().getByteArray( "data" );
      
      switch ( msg.what )
      {
         case 1:
         {
            // Code 1 has no payload: it resets the Wi-Fi display to "none" with a timeout status.
            activity.wifiSsidText.setText( activity.getText( R.string.none ) );
            activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
            activity.wifiStatusText.setText( activity.getText( R.string.connection_timeout ) );
            break;
         }
         case 787:
         {
            // Recording mode is the int at offset 4, used directly as a spinner position; for
            // example 2 selects the third item. A value outside 0..2 leaves the spinner, its
            // enabled state and recordingMode as they were.
            int tmpInt = Packet.byteArrayToInt_Little( buf, 4 );
            if ( tmpInt >= 0 && tmpInt <= 2 )
            {
               activity.recordingSpinner.setSelection( tmpInt );
               activity.recordingSpinner.setEnabled( true );
               activity.recordingMode = tmpInt;
            }
            break;
         }
         case 803:
         {
            // Quality is the single byte at offset 4. Spinner positions are zero-based, so a
            // reported 3 selects position 2, while videoQuality keeps the raw 3. Out-of-range
            // bytes change nothing.
            byte tmpByte = buf[4];
            if ( tmpByte >= 1 && tmpByte <= 5 )
            {
               activity.videoQualitySpinner.setSelection( tmpByte - 1, true );
               activity.videoQualitySpinner.setEnabled( true );
               activity.videoQuality = tmpByte;
            }
            break;
         }
         case 807:
         {
            // Worked values: 0 gives level 0, 20 gives 1, 50 gives 2, 80 gives 3 and 100 gives 4.
            // A negative value matches no branch, so the selection and motionDetection keep their
            // previous values.
            int sensitivity = Packet.byteArrayToInt_Little( buf, 4 );
            // map the reported sensitivity onto the spinner's five levels
            if ( sensitivity == 0 )
            {
               activity.motionDetectionSpinner.setSelection( 0 );
               activity.motionDetection = 0;
            }
            else if ( sensitivity > 0 && sensitivity <= 35 )
            {
               activity.motionDetectionSpinner.setSelection( 1 );
               activity.motionDetection = 1;
            }
            else if ( sensitivity > 35 && sensitivity <= 65 )
            {
               activity.motionDetectionSpinner.setSelection( 2 );
               activity.motionDetection = 2;
            }
            else if ( sensitivity > 65 && sensitivity <= 95 )
            {
               activity.motionDetectionSpinner.setSelection( 3 );
               activity.motionDetection = 3;
            }
            else if ( sensitivity > 95 )
            {
               activity.motionDetectionSpinner.setSelection( 4 );
               activity.motionDetection = 4;
            }
            // Runs for every value, including a negative one that changed nothing above.
            activity.motionDetectionSpinner.setEnabled( true );
            break;
         }
         case 817:
         {
            // Payload layout: a 16-byte string at 0, a 16-byte string at 16, and ints at 32, 40
            // and 44. The copies need at least 32 bytes in buf.
            byte[] tmpSsid = new byte[16];
            byte[] tmpPass = new byte[16];
            
            System.arraycopy( buf, 0, tmpSsid, 0, 16 );
            System.arraycopy( buf, 16, tmpPass, 0, 16 );
            String ssid = ByteStrings.bytesToString( tmpSsid );
            String pass = ByteStrings.bytesToString( tmpPass );
            // The int at 32 is passed through getSecurityLabel to become display text; the int at
            // 44 is shown with an " MB" suffix.
            int mode = Packet.byteArrayToInt_Little( buf, 32 );
            int signal = Packet.byteArrayToInt_Little( buf, 44 );
            activity.totalSpace = Packet.byteArrayToInt_Little( buf, 40 );
            activity.modelText.setText( ssid );
            activity.versionText.setText( AdvancedSettingActivity.getSecurityLabel( mode ) );
            activity.vendorText.setText( pass );
            activity.freeSpaceText.setText( String.valueOf( signal ) + " MB" );
            
            activity.modelText.setTypeface( null, Typeface.NORMAL );
            activity.versionText.setTypeface( null, Typeface.NORMAL );
            activity.vendorText.setTypeface( null, Typeface.NORMAL );
            activity.totalSpaceText.setTypeface( null, Typeface.NORMAL );
            activity.freeSpaceText.setTypeface( null, Typeface.NORMAL );
            activity.totalSpaceText.setText( String.valueOf( activity.totalSpace ) + " MB" );
            // The format row appears only when the reported total is positive and the device
            // reports isOwner(); for example a total of 0 hides it even for the owner.
            if ( activity.totalSpace > 0 && activity.device.isOwner() )
            {
               activity.formatSdcardLayout.setVisibility( View.VISIBLE );
            }
            else
            {
               activity.formatSdcardLayout.setVisibility( View.GONE );
            }
            break;
         }
         case 819:
         {
            // Only status byte 0 produces feedback; any other status shows nothing.
            if ( buf[0] == 0 )
            {
               ToastUtils.makeToast( activity,
                     activity.getText( R.string.tips_modify_security_code_ok ).toString(),
                     Toast.LENGTH_SHORT ).show();
            }
            break;
         }
         case 833:
         {
            // The count is the int at offset 0. Entry i starts at 4 + i * apStructSize and holds a
            // 32-byte SSID followed by four single bytes at +32..+35.
            int apCount = Packet.byteArrayToInt_Little( buf, 0 );
            int apStructSize = AVIOCTRLDEFs.SWifiAp.getTotalSize();
            // wifiApList is static on the activity and is cleared here, so each reply replaces
            // rather than extends the list.
            AdvancedSettingActivity.wifiApList.clear();
            // Defaults shown when no entry reports status 1 to 4, including when apCount is 0.
            activity.wifiSsidText.setText( activity.getText( R.string.none ) );
            activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
            activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_disconnect ) );
            
            // 40 bytes is the count field plus one entry's 36 bytes, so at least the first entry
            // can be read.
            if ( apCount > 0 && buf.length >= 40 )
            {
               // The second condition stops before an entry whose 36 bytes would run past buf, so
               // a short reply is cut off instead of being read out of bounds.
               for ( int i = 0; i < apCount
                     && i * apStructSize + 4 + 36 <= buf.length; i++ )
               {
                  byte[] ssid = new byte[32];
                  System.arraycopy( buf, i * apStructSize + 4, ssid, 0,
                        32 );
                  byte tmpByte1 = buf[i * apStructSize + 4 + 32];
                  byte tmpByte2 = buf[i * apStructSize + 4 + 33];
                  byte tmpByte3 = buf[i * apStructSize + 4 + 34];
                  byte tmpByte4 = buf[i * apStructSize + 4 + 35];
                  AdvancedSettingActivity.wifiApList.add( new AVIOCTRLDEFs.SWifiAp(
                        ssid, tmpByte1, tmpByte2, tmpByte3, tmpByte4 ) );
                  
                  // The fourth byte picks the status text. If several entries have a status of 1
                  // to 4, the last one in the list decides what is shown.
                  if ( tmpByte4 == 1 )
                  {
                     activity.wifiSsidText.setText( ByteStrings.bytesToString( ssid ) );
                     activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
                     activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_connected ) );
                  }
                  else if ( tmpByte4 == 2 )
                  {
                     activity.wifiSsidText.setText( ByteStrings.bytesToString( ssid ) );
                     activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
                     activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_wrongpassword ) );
                  }
                  else if ( tmpByte4 == 3 )
                  {
                     activity.wifiSsidText.setText( ByteStrings.bytesToString( ssid ) );
                     activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
                     activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_weak_signal ) );
                  }
                  else if ( tmpByte4 == 4 )
                  {
                     activity.wifiSsidText.setText( ByteStrings.bytesToString( ssid ) );
                     activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
                     activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_ready ) );
                  }
               }
               
            }
            
            // Re-enabled whatever the reply contained, even when no entry was parsed.
            activity.wifiSettingButton.setEnabled( true );
            break;
         }
         case 835:
         {
            // Ignores the payload and posts a WifiSettingDelayTask, given this handler, to run 30
            // 000 ms later on the activity's uiHandler.
            activity.uiHandler.postDelayed( new WifiSettingDelayTask( this ), 30000L );
            break;
         }
         case 837:
         {
            AVIOCTRLDEFs.SWifiAp.getTotalSize();
            byte[] ssid = new byte[32];
            System.arraycopy( buf, 0, ssid, 0, 32 );
            // The SSID comes from bytes 0..31 and the status from byte 67. For statuses 0 to 4,
            // the text is set and wifiStatusReceived becomes true. Any other status leaves both
            // untouched, but the button is still enabled below.
            byte tmpByte4 = buf[67];
            if ( tmpByte4 == 0 )
            {
               activity.wifiSsidText.setText( ByteStrings.bytesToString( ssid ) );
               activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
               activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_disconnect ) );
               activity.wifiStatusReceived = true;
            }
            else if ( tmpByte4 == 1 )
            {
               activity.wifiSsidText.setText( ByteStrings.bytesToString( ssid ) );
               activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
               activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_connected ) );
               activity.wifiStatusReceived = true;
            }
            else if ( tmpByte4 == 2 )
            {
               activity.wifiSsidText.setText( ByteStrings.bytesToString( ssid ) );
               activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
               activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_wrongpassword ) );
               activity.wifiStatusReceived = true;
            }
            else if ( tmpByte4 == 3 )
            {
               activity.wifiSsidText.setText( ByteStrings.bytesToString( ssid ) );
               activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
               activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_weak_signal ) );
               activity.wifiStatusReceived = true;
            }
            else if ( tmpByte4 == 4 )
            {
               activity.wifiSsidText.setText( ByteStrings.bytesToString( ssid ) );
               activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
               activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_ready ) );
               activity.wifiStatusReceived = true;
            }
            activity.wifiSettingButton.setEnabled( true );
            break;
         }
         case 839:
         {
            AVIOCTRLDEFs.SWifiAp.getTotalSize();
            byte[] SSID = new byte[32];
            System.arraycopy( buf, 0, SSID, 0, 32 );
            
            // Same handling as case 837, but the status byte is at offset 99, so this reply needs
            // at least 100 bytes.
            byte bConnectionMode = buf[99];
            if ( bConnectionMode == 0 )
            {
               activity.wifiSsidText.setText( ByteStrings.bytesToString( SSID ) );
               activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
               activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_disconnect ) );
               activity.wifiStatusReceived = true;
            }
            else if ( bConnectionMode == 1 )
            {
               activity.wifiSsidText.setText( ByteStrings.bytesToString( SSID ) );
               activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
               activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_connected ) );
               activity.wifiStatusReceived = true;
            }
            else if ( bConnectionMode == 2 )
            {
               activity.wifiSsidText.setText( ByteStrings.bytesToString( SSID ) );
               activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
               activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_wrongpassword ) );
               activity.wifiStatusReceived = true;
            }
            else if ( bConnectionMode == 3 )
            {
               activity.wifiSsidText.setText( ByteStrings.bytesToString( SSID ) );
               activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
               activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_weak_signal ) );
               activity.wifiStatusReceived = true;
            }
            else if ( bConnectionMode == 4 )
            {
               activity.wifiSsidText.setText( ByteStrings.bytesToString( SSID ) );
               activity.wifiSsidText.setTypeface( null, Typeface.BOLD );
               activity.wifiStatusText.setText( activity.getText( R.string.tips_wifi_ready ) );
               activity.wifiStatusReceived = true;
            }
            
            activity.wifiSettingButton.setEnabled( true );
            break;
         }
         case 867:
         {
            // The environment byte at offset 4 is used directly as a spinner position (0..3).
            // Out-of-range values leave the spinner and environmentMode unchanged.
            byte tmpByte = buf[4];
            if ( tmpByte >= 0 && tmpByte <= 3 )
            {
               activity.environmentSpinner.setSelection( tmpByte, true );
               activity.environmentSpinner.setEnabled( true );
               activity.environmentMode = tmpByte;
            }
            break;
         }
         case 883:
         {
            // Same handling as the environment reply: byte 4, range 0..3, stored in videoFlip.
            byte tmpByte = buf[4];
            if ( tmpByte >= 0 && tmpByte <= 3 )
            {
               activity.videoFlipSpinner.setSelection( tmpByte, true );
               activity.videoFlipSpinner.setEnabled( true );
               activity.videoFlip = tmpByte;
            }
            break;
         }
         case 897:
         {
            // Result byte at offset 4: 0 means the format succeeded, and any other value shows the
            // failure toast.
            if ( buf[4] == 0 )
            {
               ToastUtils
                     .makeToast(
                           activity,
                           activity.getText( R.string.tips_format_sdcard_success )
                                 .toString(), Toast.LENGTH_SHORT ).show();
            }
            else
            {
               ToastUtils.makeToast( activity,
                     activity.getText( R.string.tips_format_sdcard_failed ).toString(),
                     Toast.LENGTH_SHORT ).show();
            }
            break;
         }
         case 929:
         {
            // The whole buffer is decoded again on every iteration. timeZoneIndex ends on the last
            // entry of timeZones found inside the decoded text. If none matches, it keeps its
            // previous value.
            for ( int i = 0; i < activity.timeZones.length; i++ )
            {
               try
               {
                  String timeZoneStr = new String( buf, 0, buf.length,
                        "utf-8" );
                  if ( timeZoneStr.indexOf( activity.timeZones[i] ) != -1 )
                  {
                     activity.timeZoneIndex = i;
                  }
               }
               catch ( UnsupportedEncodingException e )
               {
                  e.printStackTrace();
               }
            }
            activity.timeZoneSpinner.setSelection( activity.timeZoneIndex, true );
            break;
         }
         case 945:
         {
            byte[] timeZoneArr = new byte[256];
            // Copies into a zero-filled 256-byte array, so longer payloads are truncated to 256
            // bytes and shorter ones are padded with zeros.
            System.arraycopy( buf, 0, timeZoneArr, 0, Math.min( buf.length, timeZoneArr.length ) );
            String timeZoneStr = "";
            for ( int i = 0; i < activity.timeZones.length; i++ )
            {
               try
               {
                  // The text is zero-padded to 256 bytes; the padding is cut before comparing.
                  timeZoneStr = new String( timeZoneArr, 0, 256, "utf-8" ).trim();
                  // The match runs the other way round from code 929: the reply text must occur
                  // inside the time-zone entry. The last matching entry wins.
                  if ( activity.timeZones[i].indexOf( timeZoneStr ) != -1 )
                  {
                     activity.timeZoneIndex = i;
                  }
               }
               catch ( UnsupportedEncodingException e )
               {
                  e.printStackTrace();
               }
            }
            activity.timeZoneSpinner.setSelection( activity.timeZoneIndex, true );
            break;
         }
      }
   
      // The base Handler does nothing with the message; it is also reached for codes no case
      // handles.
      super.handleMessage( msg );
   }
}
