/*
 * Resets a playback that still has no channel: if channelIndex is below 0 while playState is 3,
 * playState returns to 0 and a timeout toast shows through ToastUtils.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class PlaybackTimeoutLogTask implements Runnable
{
	final PlaybackActivity activity;

	PlaybackTimeoutLogTask(PlaybackActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		if(activity.channelIndex < 0 && activity.playState == 3)
		{
			activity.playState = 0;
			ToastUtils.makeToast(activity, activity.getText(R.string.tips_play_record_timeout), Toast.LENGTH_SHORT).show();
		}
	}
}
