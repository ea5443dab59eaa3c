/*
 * Handles the LAN-search dialog's refresh button. Each click starts a thread that runs
 * Camera.SearchLAN, then replaces the activity's searchItems on the UI thread.
 */
package com.tutk.P2PCam264;

import android.view.View;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

/**
 * The LAN-search dialog's refresh button: searches again and shows what it finds.
 */
final class LanSearchRefreshListener implements View.OnClickListener
{
	final LanSearchClickListener parent;
	final SearchDeviceAdapter adapter;

	LanSearchRefreshListener(LanSearchClickListener parent, SearchDeviceAdapter adapter)
	{
		this.parent = parent;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view)
	{
		// The search blocks, so it runs off the UI thread and its results are listed back on it.
		new Thread(() -> {
			st_LanSearchInfo[] found = Camera.SearchLAN();
			parent.activity.runOnUiThread(() -> {
				parent.activity.searchItems.clear();
				// A null result leaves the list empty after the clear.
				if (found != null)
				{
					for (st_LanSearchInfo info : found)
						parent.activity.searchItems.add(new LanSearchResult(parent.activity, new String(info.UID).trim(), new String(info.IP).trim()));
				}
				adapter.notifyDataSetChanged();
			});
		}).start();
	}
}
