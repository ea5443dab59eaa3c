/*
 * Asks the package manager whether any activity answers the scan intent before starting it, so
 * startActivityForResult is only called when one exists. With none, a warning dialog opens: its OK
 * goes to ScanPresenter and its cancel to a no-op listener. Otherwise the scan result returns to
 * the activity's onActivityResult with request code 0.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.ahoku.smartocam.R;

/**
 * The add form's QR button: scans with the installed scanner app (request 0), or offers to get one
 * when there is none.
 */
final class QrCodeClickListener implements View.OnClickListener
{
	final AddDeviceActivity activity;

	QrCodeClickListener(AddDeviceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty())
		{
			new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(activity.getText(R.string.tips_warning))
					.setMessage(activity.getText(R.string.tips_no_barcode_scanner))
					.setPositiveButton(activity.getText(R.string.ok), new ScanPresenter(this))
					.setNegativeButton(activity.getText(R.string.cancel), new NoOpDialogClickListener())
					.show();
		}
		else
		{
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			activity.startActivityForResult(intent, 0);
		}
	}
}
