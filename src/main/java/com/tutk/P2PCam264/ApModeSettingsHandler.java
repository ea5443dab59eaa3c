/*
 * Drives AP-mode setup from camera replies. The vendor-name reply (-16776949) is checked against
 * ManufacturerList; for a supported vendor, it requests the first page of the AP list (-16777168).
 * That page clears apList and falls through into the page parser shared with -16777167. While the
 * device reports more pages, the parser asks for the next one. On the last page it hides progress
 * and shows the list. The reply to the save request (-16777166) either schedules
 * ApModeSettingsRetryTask or hides progress.
 */
package com.tutk.P2PCam264;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSBTReq;
import com.tutk.IOTC.Packet;
import com.tutk.P2PCam264.util.WifiSecurityInfo;

final class ApModeSettingsHandler extends Handler
{
   final ApModeSettings settings;
   
   ApModeSettingsHandler( ApModeSettings settings )
   {
      this.settings = settings;
   }
   
   public void handleMessage( Message msg )
   {
      Bundle data = msg.getData();
      // bArr is null when the message has no bundle or no "data" entry.
      byte[] bArr = data == null ? null : data.getByteArray( "data" );
      
      switch ( msg.what )
      {
         case -16777166:
         {
            // The status is the int at offset 0. Only 0 leads to the delayed retry; any other
            // value just stops the progress indicator.
            int tmpInt = Packet.byteArrayToInt_Little( bArr, 0 );
            if ( tmpInt == 0 )
            {
               // the AP was accepted; leave the screen after a delay
               postDelayed( new ApModeSettingsRetryTask(ApModeSettingsHandler.this), 15000 );
            }
            else
            {
               this.settings.showProgress( false );
            }
            break;
         }
         case -16777168:
         {
            // There is no break: after clearing, control falls into the next case, so the first
            // page is parsed too. Later pages arrive as -16777167 and append.
            this.settings.apList.clear();
         }
         case -16777167:
         {
            // Page layout: a "more pages" int at 0, a count at 4, then 133-byte records from
            // offset 8. The loop stops at a record that would overrun bArr. For example, a count
            // of 3 with a length of 274 (8 + 2 * 133) parses only two records.
            boolean hasNext = Packet.byteArrayToInt_Little( bArr, 0 ) != 0;
            int apCount = Packet.byteArrayToInt_Little( bArr, 4 );
            
            if ( apCount != 0 )
            {
               for ( int i = 0; i < apCount
                     && 8 + ( i + 1 ) * 133 <= bArr.length; i++ )
               {
                  byte[] AP_Buffer = new byte[133];
                  System.arraycopy( bArr, 8 + i
                        * 133, AP_Buffer, 0,
                        AP_Buffer.length );
                  String apStr = ByteStrings.bytesToString( AP_Buffer );
                  // Records are comma-separated text. They need more than two fields; the first
                  // field, with quotes stripped, is the SSID and the second is the security value.
                  // Records with fewer fields are skipped.
                  String[] apArr = apStr.split( "," );
                  
                  if ( apArr.length > 2 )
                  {
                     this.settings.apList.add( new WifiSecurityInfo( apArr[0]
                           .replace( "\"", "" ), apArr[1] ) );
                  }
               }
               
               // Each further page is requested with the same empty request, so the device
               // controls the paging.
               if ( hasNext )
               {
                  this.settings.camera.sendIOCtrl( 0,
                        -16777167,
                        SMsgAVIoctrlSBTReq.parseContent( 0 ) );
               }
               else
               {
                  this.settings.showProgress( false );
                  ApModeSettings.showApList(this.settings);
               }
            }
            else
            {
               this.settings.showProgress( false );
            }
            break;
         }
         case -16776949:
         {
            // The vendor name is the first 60 bytes, compared case-insensitively with every known
            // manufacturer; bArr must hold at least 60 bytes.
            byte[] tmpBuffer = new byte[60];
            System.arraycopy( bArr, 0, tmpBuffer, 0, tmpBuffer.length );
            String brandName = ByteStrings.bytesToString( tmpBuffer );
            
            for ( String manufacturer : ManufacturerList.manufacturers )
            {
               if ( manufacturer.equalsIgnoreCase( brandName ) )
               {
                  this.settings.camera.setSupportedVendor();
                  break;
               }
            }

            // The decision is made by camera.isSupportedVendor(), not directly by the loop result.
            if ( this.settings.camera.isSupportedVendor() )
            {
               this.settings.camera.sendIOCtrl(
                     0,
                     -16777168,
                     SMsgAVIoctrlSBTReq.parseContent( 0 ) );
            }
            else
            {
               this.settings.showProgress( false );
               ToastUtils
                     .makeToast(
                           this.settings,
                           R.string.ap_mode_settings_invalid_manufacturer_warnning,
                           Toast.LENGTH_LONG ).show();
               // An unsupported vendor closes the screen after the warning toast.
               this.settings.finish();
            }
            break;
         }
      }
   }

}
