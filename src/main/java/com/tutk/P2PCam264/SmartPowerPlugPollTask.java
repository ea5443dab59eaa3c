/*
 * Sends a status request for the plug's selected unit, choosing the request by device type. It
 * then reposts plug.pollTask on the plug's handler to run 15 seconds later.
 */
package com.tutk.P2PCam264;

import com.tutk.IOTC.AVIOCTRLDEFs;

final class SmartPowerPlugPollTask implements Runnable {
	final SmartPowerPlug plug;
	
	SmartPowerPlugPollTask (final SmartPowerPlug plug) {
		this.plug = plug;
	}
	
	public final void run () {
		// Without a connected session no request is sent, but the repost still runs, so polling
		// continues. Device types other than 1 and 2 send nothing.
		if (plug.session != null && plug.session.isSessionConnected()) {
			if (plug.deviceType == 2) {
				plug.session.sendIOCtrl(0, -16777140, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(1, plug.selectedUnit, 51, 0, 0, 0, 0));
			} else if (plug.deviceType == 1) {
				plug.session.sendIOCtrl(0, -16776701, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(1, plug.selectedUnit, 0, 0, 0, 0, 0));
			}
		}
		
		// Poll again in 15 seconds
		plug.handler.postDelayed(plug.pollTask, 15000L);
	}
}
