/*
 * Handles the confirm button of the AP dialog. It shows progress, stores the typed SSID in
 * settings.apSsid, and builds a SET_AP request. The request takes the SSID from
 * settings.selectedAp, not from the typed text, together with the typed password and the AP's
 * security type. It is sent on channel 0 with code -16777166, the same code ApModeSettingsHandler
 * handles for the reply.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSBT_SET_AP_Req;

final class ApModeSaveDialogListener implements DialogInterface.OnClickListener
{
   final ApModeSettings settings;
   
   final EditText ssidEdit;
   
   final EditText passwordEdit;
   
   ApModeSaveDialogListener( ApModeSettings settings, EditText ssidEdit,
         EditText passwordEdit )
   {
      this.settings = settings;
      this.ssidEdit = ssidEdit;
      this.passwordEdit = passwordEdit;
   }
   
   public void onClick( DialogInterface dialog, int id )
   {
      // Progress stays visible until ApModeSettingsHandler gets the reply, or until a task it
      // posts hides it.
      this.settings.showProgress( true );
      this.settings.apSsid = this.ssidEdit.getText().toString();
      // selectedAp must already be set when the dialog is confirmed, because it is dereferenced
      // here.
      int securityType = this.settings.selectedAp.getSecurityType();
      String password = this.passwordEdit.getText().toString();
      
      // an unsecured AP is sent with a single blank as password
      if ( securityType == 0
            && TextUtils.isEmpty( password ) )
      {
         password = " ";
      }
      
      byte[] content = SMsgAVIoctrlSBT_SET_AP_Req.parseContent(
            this.settings.selectedAp.getSsid(), password, securityType );
      this.settings.camera.sendIOCtrl( 0,
            -16777166,
            content );
   }
}
