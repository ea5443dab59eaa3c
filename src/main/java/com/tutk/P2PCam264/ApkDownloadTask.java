/*
 * Runnable that starts the scanner APK download through AddDeviceActivity.downloadApk with the
 * presenter owner's activity when an SD card is present, and otherwise shows a short no-SD-card
 * toast.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class ApkDownloadTask implements Runnable {
	
	final ScanPresenter scanPresenter;
	
	ApkDownloadTask(ScanPresenter scanPresenter) {
		this.scanPresenter = scanPresenter;
	}

	public final void run() {
		if (AddDeviceActivity.hasSdCard()) {
			try {
				AddDeviceActivity.downloadApk(scanPresenter.owner.activity, "https://apps.example/release/BarcodeScanner.apk");
			} catch (Exception e) {
				// A failed download is only printed to standard output; no message reaches the
				// user.
				System.out.println(e.getMessage());
			}
		} else {
			ToastUtils.makeToast(scanPresenter.owner.activity, this.scanPresenter.owner.activity.getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT).show();
		}
	}
	
}
