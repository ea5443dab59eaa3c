/*
 * Shows the timeout message as a long toast and hides the network settings progress indicator when
 * a request gets no reply.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class NetworkSettingsTimeoutTask implements Runnable
{
	final NetworkSettings settings;

	NetworkSettingsTimeoutTask(NetworkSettings settings)
	{
		this.settings = settings;
	}

	public final void run()
	{
		ToastUtils.makeToast(settings, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
		settings.showProgress(false);
	}
}
