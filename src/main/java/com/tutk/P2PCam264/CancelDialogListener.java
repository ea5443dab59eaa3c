/*
 * Dialog button listener that only cancels the dialog it is attached to.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{

	final NetworkSettings settings;

	CancelDialogListener(NetworkSettings networkSettings)
	{
		this.settings = networkSettings;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
