/*
 * Dialog button handler whose click only cancels the dialog, which runs any cancel listener before
 * the dialog is dismissed.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	final IOTListActivity activity;
	
	CancelClickListener(IOTListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
