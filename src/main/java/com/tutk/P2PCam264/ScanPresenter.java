/*
 * Reaches the activity through the QrCodeClickListener that created it, and passes itself to an
 * ApkDownloadTask. runOnUiThread runs the task at once when the click already arrives on the UI
 * thread.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

/**
 * OK on the "no barcode scanner" offer of the add form: gets the scanner app on the UI thread.
 */
final class ScanPresenter implements DialogInterface.OnClickListener
{
	final QrCodeClickListener owner;

	ScanPresenter(QrCodeClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		owner.activity.runOnUiThread(new ApkDownloadTask(this));
	}
}
