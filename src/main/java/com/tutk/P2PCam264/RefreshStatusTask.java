/*
 * Each run sends the state query for selectedUnit only while the session is connected, with the
 * reply going to MessageHandler. It then reposts itself on messageHandler 15 s later either way,
 * so the loop continues until the callback is removed.
 */
package com.tutk.P2PCam264;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * Polls the selected door sensor's state (open or closed) every 15 s while the screen shows.
 */
final class RefreshStatusTask implements Runnable
{
	final DoorOpenDetector detector;

	RefreshStatusTask(DoorOpenDetector detector)
	{
		this.detector = detector;
	}

	@Override
	public final void run()
	{
		if (detector.cameraSession != null && detector.cameraSession.isSessionConnected())
			detector.cameraSession.sendIOCtrl(0, -16776701, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(3, detector.selectedUnit, 0, 0, 0, 0, 0));
		detector.messageHandler.postDelayed(this, 15000);
	}
}
