/*
 * Performs the same check as PlaybackTimeoutLogTask but calls Toast.makeText directly. With
 * channelIndex below 0 and playState 3, playState resets to 0 and the timeout toast shows.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class PlaybackTimeoutToastTask implements Runnable
{
	final PlaybackActivity activity;

	PlaybackTimeoutToastTask(PlaybackActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		if(activity.channelIndex < 0 && activity.playState == 3)
		{
			activity.playState = 0;
			Toast.makeText(activity, activity.getText(R.string.tips_play_record_timeout), Toast.LENGTH_SHORT).show();
		}
	}
}
