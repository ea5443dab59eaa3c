/*
 * Handles reply 819 to a password change from ChangeNamePasswordActivity. A first data byte of
 * zero stores the new password on the device and in the camera database, toasts success, and
 * finishes the activity with RESULT_OK and a reconnect flag. Any other byte only hides the
 * progress indicator and leaves the activity open.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ahoku.smartocam.R;

final class PasswordChangeHandler extends Handler {
	
	final ChangeNamePasswordActivity activity;
	
	PasswordChangeHandler(ChangeNamePasswordActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			case 819: {
				
				byte[] data = msg.getData().getByteArray("data");
				switch (data[0]) {
					
					case 0: {
						
						// Must come before the database write, which saves device.viewPassword.
						this.activity.device.viewPassword = this.activity.newPassword;
						
						CameraDatabase db1 = new CameraDatabase(this.activity);
						db1.updateDevice(
								this.activity.device.dbId,
								this.activity.device.uid,
								this.activity.device.nickname,
								"",
								"",
								"admin",
								this.activity.device.viewPassword,
								this.activity.device.eventNotification,
								this.activity.device.channel);
						
						ToastUtils.makeToast(this.activity, R.string.change_name_password_change_password_success, Toast.LENGTH_LONG).show();
						activity.setProgressVisible(false);
						// tell the caller to reconnect to the camera
						Intent intent = new Intent();
						// The caller that started this activity with request code 1 reads this
						// extra from the result.
						intent.putExtra("key_need_reconnect", true);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
						break;
					}
					default: {
						
						// A failed change shows no message; the user stays on the form with the
						// old password still stored.
						activity.setProgressVisible(false);
						break;
					}
				}
				break;
			}
		}
	}

}
