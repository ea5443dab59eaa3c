/*
 * Sends the format request (896) to the camera of the activity behind the parent listener when a
 * dialog button is pressed.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * Confirms formatting the camera's SD card; the reply (897) is toasted by AdvancedSettingHandler.
 */
final class FormatSdCardConfirmListener implements DialogInterface.OnClickListener
{
	final FormatSdCardClickListener parent;

	FormatSdCardConfirmListener(FormatSdCardClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// which is not checked, so any button wired to this listener sends the request.
		parent.activity.camera.sendIOCtrl(0, 896, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
	}
}
