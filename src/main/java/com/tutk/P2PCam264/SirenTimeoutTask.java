/*
 * Ends a siren request that got no reply in time by showing a timeout toast and hiding progress.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class SirenTimeoutTask implements Runnable {
	final Siren siren;
	
	SirenTimeoutTask (final Siren siren) {
		this.siren = siren;
	}
	
	public final void run () {
		ToastUtils.makeToast(siren, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
		siren.setProgressVisible(false);
		// With pendingCommand reset to 0, a late RF set-command reply matches no case in
		// SirenMessageHandler.
		siren.pendingCommand = 0;
	}
}
