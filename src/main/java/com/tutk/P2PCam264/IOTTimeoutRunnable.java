package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class IOTTimeoutRunnable implements Runnable
{
	final IOTListActivity activity;

	IOTTimeoutRunnable(IOTListActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * On timeout: show an error, refresh the list, mark it unloaded, forget the pending request and
	 * hide the overlay.
	 */
	public final void run()
	{
		ToastUtils.makeToast(activity, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
		activity.deviceAdapter.notifyDataSetChanged();
		activity.listLoaded = false;
		activity.stopIOTCtrlSession();
		activity.showProgress(false);
	}
}
