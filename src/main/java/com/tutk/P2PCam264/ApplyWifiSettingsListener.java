/*
 * Sends the chosen access point to the camera when the Wi-Fi dialog is confirmed. It shows
 * progress, reads the typed password and packs it into one IO-control request with the selected
 * access point's SSID and security type.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.P2PCam264.util.WifiSecurityInfo;

final class ApplyWifiSettingsListener implements DialogInterface.OnClickListener
{

	final NetworkSettings settings;
	final EditText text;

	ApplyWifiSettingsListener(NetworkSettings networkSettings, EditText text)
	{
		this.settings = networkSettings;
		this.text = text;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// Progress stays visible until NetworkSettingsHandler's case for this same request type
		// hides it.
		settings.showProgress(true);
		int securityType = settings.selectedAp.getSecurityType();
		String password = text.getText().toString();
		// An open network with an empty password sends a single space in place of the empty field.
		if (securityType == WifiSecurityInfo.SECURITY_NONE && TextUtils.isEmpty(password))
			password = " ";
		settings.camera.sendIOCtrl(0, -16777166,
				AVIOCTRLDEFs.SMsgAVIoctrlSBT_SET_AP_Req.parseContent(settings.selectedAp.getSsid(), password, securityType));
	}
}
