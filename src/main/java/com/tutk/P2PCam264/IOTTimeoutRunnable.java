package com.tutk.P2PCam264;

import com.ahoku.smartocam.R;

final class IOTTimeoutRunnable implements Runnable
{
	final IOTListActivity activity;

	IOTTimeoutRunnable(IOTListActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * On timeout: show an error, refresh the list, mark it unloaded, stop the session and clear
	 * pairing status.
	 */
	public final void run()
	{
		ToastUtils.makeToast(activity, R.string.IOTC_ER_TIMEOUT, 1).show();
		activity.deviceAdapter.notifyDataSetChanged();
		activity.listLoaded = false;
		activity.stopIOTCtrlSession();
		activity.updateParingStatus(false);
	}
}
