package com.tutk.P2PCam264;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.tutk.IOTC.AVIOCTRLDEFs;

final class ApplyWifiSettingsListener implements DialogInterface.OnClickListener
{

	final NetworkSettings settings;
	final EditText text;

	ApplyWifiSettingsListener(NetworkSettings antinetworksettings, EditText edittext)
	{
		this.settings = antinetworksettings;
		this.text = edittext;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		settings.showProgress(true);
		int j = settings.selectedAp.getSecurityType();
		String s = text.getText().toString();
		// An empty password with security type 0 is sent as a single space, so the request never
		// carries an empty string.
		if (j == 0 && TextUtils.isEmpty(s))
			s = " ";
		settings.camera.sendIOCtrl(0, -16777166,
				AVIOCTRLDEFs.SMsgAVIoctrlSBT_SET_AP_Req.parseContent(settings.selectedAp.getSsid(), s, j));
	}
}
