/*
 * Clears the reference to the loading dialog on the owning save listener's activity when that
 * dialog is cancelled.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

/**
 * A cancelled save forgets its loading dialog, so the next save shows a new one.
 */
final class CancelListener implements DialogInterface.OnCancelListener
{
	final AddDeviceSaveClickListener parent;

	CancelListener(AddDeviceSaveClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		parent.activity.loadingDialog = null;
	}
}
