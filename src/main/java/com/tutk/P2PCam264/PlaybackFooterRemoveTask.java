/*
 * Ends a list load that is still running: it swaps the loading footer for the no-result footer and
 * refreshes the list. If loading has already ended, it does nothing.
 */
package com.tutk.P2PCam264;

final class PlaybackFooterRemoveTask implements Runnable
{
	final PlaybackListActivity activity;

	PlaybackFooterRemoveTask(PlaybackListActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		if(activity.loading)
		{
			activity.loading = false;
			activity.listView.removeFooterView(activity.loadingView);
			activity.listView.addFooterView(activity.noResultView);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
