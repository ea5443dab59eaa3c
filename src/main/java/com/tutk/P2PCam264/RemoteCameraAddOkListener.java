/*
 * Uses two static helpers of AddDeviceActivity: hasSdCard chooses between starting downloadApk for
 * the scanner package and showing a short toast with the tips_no_sdcard text. The clicked button
 * index is ignored.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ahoku.smartocam.R;

/**
 * OK on RemoteCameraAdd's "no barcode scanner" offer: downloads the scanner app when there is
 * storage for it, else says there is none.
 */
final class RemoteCameraAddOkListener implements DialogInterface.OnClickListener
{
	final RemoteCameraAdd activity;

	RemoteCameraAddOkListener(RemoteCameraAdd activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (AddDeviceActivity.hasSdCard())
			AddDeviceActivity.downloadApk(activity, "http://apps.example/release/BarcodeScanner.apk");
		else
			ToastUtils.makeToast(activity, activity.getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT).show();
	}
}
