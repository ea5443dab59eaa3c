/*
 * Polls one device slot: while the session is connected it sends IOT command 14 with the slot
 * index. It then re-posts the activity's pendingTask after retryDelay, even when nothing was sent.
 */
package com.tutk.P2PCam264;

import com.tutk.IOTC.AVIOCTRLDEFs;

final class StatusPoller implements Runnable {
	
	final LiveViewHandler parent;
	final int index;

	StatusPoller(LiveViewHandler pParent, int pIndex) {
		parent = pParent;
		index = pIndex;
	}

	public final void run() {
		if (parent.activity.cameraSession != null && parent.activity.cameraSession.isSessionConnected()) {
			parent.activity.cameraSession.sendIOCtrl(0, -16776701, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(14, index, 0, 0, 0, 0, 0));
		}
		parent.activity.handler.postDelayed(parent.activity.pendingTask, parent.activity.retryDelay);
	}
}
