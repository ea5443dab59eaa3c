/*
 * Periodic task for LiveViewActivity: sends a request when the camera session exists and is
 * connected, then always reposts itself on the activity's handler after interval, connected or
 * not.
 */
package com.tutk.P2PCam264;

import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSBTReq;

final class HeartbeatTask implements Runnable {
	
	final LiveViewActivity liveView;
	
	HeartbeatTask(LiveViewActivity liveView) {
		
		this.liveView = liveView;
		
	}
	
	@Override
	public final void run() {
		if (liveView.cameraSession != null && liveView.cameraSession.isSessionConnected()) {
			liveView.cameraSession.sendIOCtrl(0, -16777203, SMsgAVIoctrlSBTReq.parseContent(0));
		}
		
		liveView.handler.postDelayed(liveView.heartbeatTask, liveView.interval);
	}

}
