/*
 * Confirmation button handler that shows progress and sends a device command whose form depends on
 * the list activity's deviceType; the reply arrives in IOTListMessageHandler, which hides the
 * progress again.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd;

final class ConfirmCommandClickListener implements DialogInterface.OnClickListener {
	
	final IOTListActivity activity;
	
	ConfirmCommandClickListener(IOTListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {

		activity.showProgress(true);
		
		// Type 1 records pendingAction 2 so the reply case for -16776702 removes the nicknames;
		// type 2 needs no marker because its reply case reads command id 10 from the reply bytes.
		// Any other type sends nothing and leaves progress showing.
		if (activity.deviceType == 1) {
			activity.pendingAction = 2;
			activity.device.sendIOCtrl(0,
					-16776702,
					SMsgAVIoctrl_IOT_Cmd.parseContent(0, 0, 0x0F, 0, 0, 0, 0));
		} else if (activity.deviceType == 2) {
			activity.device.sendIOCtrl(
					0,
					-16777146,
					SMsgAVIoctrl_IOT_Cmd.parseContent(0, 0, 10, 0, 0, 0, 0));
		}
	}

}
