/*
 * Reads the activity's wifiStatusReceived flag through the handler and, only while that flag is
 * still false, sends the handler an empty message with code 1.
 */
package com.tutk.P2PCam264;

/**
 * Runs 30 s after the camera took a Wi-Fi setting: without a status from the camera by then, the
 * connection has timed out.
 */
final class WifiSettingDelayTask implements Runnable
{
	final AdvancedSettingHandler handler;

	WifiSettingDelayTask(AdvancedSettingHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		if (!handler.activity.wifiStatusReceived)
			handler.sendEmptyMessage(1);
	}
}
