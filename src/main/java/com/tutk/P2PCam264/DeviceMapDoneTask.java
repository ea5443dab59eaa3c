/*
 * Runnable, posted with a 2-second delay by IOTListMessageHandler, that makes the list activity
 * refresh its devices.
 */
package com.tutk.P2PCam264;

final class DeviceMapDoneTask implements Runnable {
	
	final IOTListMessageHandler handler;
	
	DeviceMapDoneTask(IOTListMessageHandler handler) {
		this.handler = handler;
		
	}
	@Override
	public final void run() {
		handler.activity.refreshDevices();
	}

}
