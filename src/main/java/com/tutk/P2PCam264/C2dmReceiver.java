/*
 * Does no work itself: every intent it gets goes unfiltered to
 * IOTC_GCM_IntentService.startWithWakeLock.
 */
package com.tutk.P2PCam264;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push service's REGISTRATION and RECEIVE intents and hands them to
 * IOTC_GCM_IntentService under a wake lock.
 */
public class C2dmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		IOTC_GCM_IntentService.startWithWakeLock(context, intent);
	}
}
