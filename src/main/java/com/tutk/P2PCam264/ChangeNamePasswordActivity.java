/*
 * Changes the password a camera uses for viewing. onCreate matches the intent's uuid and uid
 * against MainActivity.deviceList for the stored credentials, and against MainActivity.cameraList
 * for the live session, which it registers this activity with as IOTC listener. onClick checks the
 * three fields locally and, when they pass, sends a set-password request over the default AV
 * channel. Replies arrive through receiveIOCtrlData, which forwards them to the
 * PasswordChangeHandler created in onCreate. onDestroy unregisters the listener.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.List;

public class ChangeNamePasswordActivity extends Activity implements View.OnClickListener, View.OnTouchListener, IRegisterIOTCListener {

	DeviceInfo device;
	private CameraSession camera = null;

	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;

	private ImageButton applyButton;
	private ImageButton backButton;

	private ViewGroup progressContainer;

	private Handler handler;

	/**
	 * Set only after validation passes, so it holds the password that was sent to the camera.
	 */
	String newPassword;

	final void setProgressVisible(boolean visible) {
		progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void onClick(View v) {
		if (v.equals(applyButton)) {
			setProgressVisible(true);

			String oldPassword = oldPasswordEdit.getText().toString();
			String newPassword = newPasswordEdit.getText().toString();
			String confirmedPassword = confirmPasswordEdit.getText().toString();

			// Checks run in order: any empty field, then a wrong old password, then a mismatch
			// between new and confirmation. Each failure shows a toast and hides the overlay.
			if (oldPassword.length() != 0 && newPassword.length() != 0 && confirmedPassword.length() != 0) {
				// The old password is compared ignoring case, while the new and confirmed
				// passwords must match exactly.
				if (!oldPassword.equalsIgnoreCase(device.viewPassword)) {
					ToastUtils.makeToast(this, getText(R.string.tips_old_password_is_wrong).toString(), Toast.LENGTH_SHORT).show();
					setProgressVisible(false);
				}
				else if (!newPassword.equals(confirmedPassword)) {
					ToastUtils.makeToast(this, getText(R.string.tips_new_passwords_do_not_match).toString(), Toast.LENGTH_SHORT).show();
					setProgressVisible(false);
				}
				else {
					// Assigning the field rather than the shadowing local keeps the accepted
					// password on the activity after this method returns. The overlay is left
					// visible here, and no request goes out if no session matched in onCreate.
					this.newPassword = newPassword;
					if (camera != null)
						camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPassword, newPassword));
				}
			}
			else {
				ToastUtils.makeToast(this, getText(R.string.tips_all_field_can_not_empty).toString(), Toast.LENGTH_SHORT).show();
				setProgressVisible(false);
			}
		}
		else if (v.equals(backButton)) {
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_name_password);

		Bundle bundle = getIntent().getExtras();
		String uuid = bundle.getString("dev_uuid");
		String uid = bundle.getString("dev_uid");

		for (DeviceInfo contact : (List<DeviceInfo>) MainActivity.deviceList) {
			if (uuid.equalsIgnoreCase(contact.uuid) && uid.equalsIgnoreCase(contact.uid)) {
				device = contact;
				break;
			}
		}

		// The same uuid/uid pair picks the live session. Registering here routes replies to the
		// request sent from onClick back to this activity.
		for (CameraSession msgCamera : (List<CameraSession>) MainActivity.cameraList) {
			if (uuid.equalsIgnoreCase(msgCamera.getUuid())
					&& uid.equalsIgnoreCase(msgCamera.getUid())) {
				camera = msgCamera;
				camera.registerIOTCListener(this);
				break;
			}
		}

		oldPasswordEdit = (EditText) findViewById(R.id.change_name_password_old_password_edttxt);
		newPasswordEdit = (EditText) findViewById(R.id.change_name_password_new_password_edttxt);
		confirmPasswordEdit = (EditText) findViewById(R.id.change_name_password_confirm_new_password_edttxt);

		ViewGroup parent = (ViewGroup) findViewById(R.id.change_name_password_footer);
		ViewGroup.LayoutParams params = parent.getLayoutParams();
		params.height = (int) (IOTCamViewer.screenWidth * 0.1328125F);

		applyButton = (ImageButton) findViewById(R.id.change_name_password_footer_apply);
		applyButton.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.change_name_password_footer_back);
		backButton.setOnClickListener(this);

		progressContainer = (ViewGroup) findViewById(R.id.change_name_password_progressbar_container);
		progressContainer.setOnTouchListener(this);

		if (handler == null) {
			handler = new PasswordChangeHandler(this);
		}
	}

	protected void onDestroy () {
		super.onDestroy();

		// Unregistering stops the session, which stays in MainActivity.cameraList, from calling
		// back into this destroyed activity.
		if (camera != null)
			camera.unregisterIOTCListener(this);
	}

	// Consumes all touch events so the progress overlay blocks input
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return true;
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm,
			int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avioctrlMsgType, byte[] data) {
		// Drops callbacks from any session other than the one matched in onCreate.
		if (this.camera != camera)
			return;

		Bundle bundle = new Bundle();
		bundle.putInt("sessionChannel", sessionChannel);
		bundle.putByteArray("data", data);

		// The reply type becomes msg.what, and the channel and payload travel in the bundle.
		// Sending through the Handler moves processing onto the handler's thread instead of the
		// caller's.
		Message msg = new Message();
		msg.what = avioctrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
