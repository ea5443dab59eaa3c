/*
 * Opens the tapped recording in PlaybackActivity. The device uuid, nickname, camera channel, file
 * name and view credentials go to it as extras.
 */
package com.tutk.P2PCam264;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class PlaybackListItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final PlaybackListActivity activity;

	PlaybackListItemClickListener(PlaybackListActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		if(activity.recordList.size() == 0 || activity.recordList.size() < i)
			return;
		// The list position counts header rows, so they are subtracted to get a recordList index.
		// With one header, position 3 becomes index 2, and taps on headers or footers fall outside
		// the range checked next.
		i -= activity.listView.getHeaderViewsCount();
		if(i >= 0 && i < activity.recordList.size())
		{
			PlaybackFileItem playbackfileitem = (PlaybackFileItem)activity.recordList.get(i);
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", activity.devUuid);
			bundle.putString("dev_nickname", activity.devNickname);
			bundle.putInt("camera_channel", activity.cameraChannel);
			bundle.putString("file_name", playbackfileitem.fileName);
			bundle.putString("view_acc", activity.viewAccount);
			bundle.putString("view_pwd", activity.viewPassword);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(activity, PlaybackActivity.class);
			activity.startActivity(intent);
		}
	}
}
