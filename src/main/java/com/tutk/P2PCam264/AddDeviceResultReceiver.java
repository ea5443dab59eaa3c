/*
 * Handles the broadcast that ends an add-device attempt. It closes the activity's loading dialog
 * first. If the intent has no "result" extra, it shows a no-network alert. Otherwise it checks the
 * typed UID against MainActivity.cameraList, stores a new UID through CameraDatabase, and returns
 * it to the caller in the extras of a RESULT_OK intent before finishing the activity.
 */
package com.tutk.P2PCam264;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ahoku.smartocam.R;

import java.util.Iterator;

final class AddDeviceResultReceiver extends BroadcastReceiver {

	final AddDeviceActivity activity;

	AddDeviceResultReceiver(final AddDeviceActivity addDeviceActivity1) {
		super();
		this.activity = addDeviceActivity1;
	}

	public final void onReceive(final Context ctx, final Intent intent) {
		// The dialog is set to null after it is dismissed, so a second broadcast skips this block
		// instead of dismissing it again.
		if (this.activity.loadingDialog != null) {
			this.activity.loadingDialog.dismiss();
			this.activity.loadingDialog = null;
		}
		if (intent.getStringExtra("result") != null) {
			// The nickname is kept as typed, while the UID and security code are trimmed, so "
			// ABC " is compared and stored as "ABC".
			final String sNickname = this.activity.cameraNameInput.getText()
					.toString();
			final String sUid = this.activity.uidInput.getText().toString()
					.trim();

			final String sView_pwd = this.activity.securityCodeInput.getText()
					.toString().trim();

			boolean bDuplicated = false;

			final Iterator iterator = MainActivity.cameraList.iterator();
			while (iterator.hasNext()) {
				// Matching ignores case, so a typed "abcd1234" counts as a duplicate of a stored
				// "ABCD1234".
				if (sUid.equalsIgnoreCase(((CameraSession) iterator.next())
						.getUid())) {
					bDuplicated = true;
					break;
				}
			}

			if (bDuplicated) {
				MainActivity.showAlert(this.activity,
						(CharSequence) this.activity
								.getText(R.string.tips_warning),
						(CharSequence) this.activity
								.getText(R.string.tips_add_camera_duplicated), (CharSequence) this.activity
										.getText(R.string.ok));
			} else {
				final CameraDatabase cameraDatabase = new CameraDatabase(
						this.activity);
				// The row stores an empty device name and password and the fixed view account
				// "admin". The bundle below repeats these values, so the caller's copy matches the
				// database row.
				final long lCameraId = cameraDatabase.insertCamera(sNickname, sUid,
						"", "", "admin", sView_pwd);
				final Toast toast = ToastUtils.makeToast(
						this.activity,
						this.activity.getText(R.string.tips_add_camera_ok).toString(),
						Toast.LENGTH_SHORT);
				toast.show();
				final Bundle bundleExtras = new Bundle();
				bundleExtras.putLong("db_id", lCameraId);
				bundleExtras.putString("dev_nickname", sNickname);
				bundleExtras.putString("dev_uid", sUid);
				bundleExtras.putString("dev_name", "");
				bundleExtras.putString("dev_pwd", "");
				bundleExtras.putString("view_acc", "admin");
				bundleExtras.putString("view_pwd", sView_pwd);
				bundleExtras.putInt("video_quality", 0);
				bundleExtras.putInt("camera_channel", 0);
				final Intent intentWithExtras = new Intent();
				intentWithExtras.putExtras(bundleExtras);
				// -1 is Activity.RESULT_OK, and "db_id" lets the caller refer to the row just
				// inserted.
				this.activity.setResult(-1, intentWithExtras);
				this.activity.finish();
				return;
			}
		} else {
			MainActivity.showAlert(this.activity, (CharSequence) this.activity
					.getText(R.string.tips_warning),
					(CharSequence) this.activity.getText(R.string.txtNoNetworkConnection),
					(CharSequence) this.activity.getText(R.string.ok));
		}
	}
}
