/*
 * Form for adding a camera by its UID, password and a display name. The UID can be typed, passed
 * in as key_uid, or read from an external barcode scanner started for result; if no app can take
 * the scan intent a warning dialog is shown. Confirm checks the fields in turn, rejects a UID
 * already in MainActivity.cameraList, stores the camera through CameraDatabase and returns its
 * values to the caller in a RESULT_OK intent before finishing.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ahoku.smartocam.R;

import java.util.List;

public class RemoteCameraAdd extends Activity implements View.OnClickListener {
	private final int defaultFlag = 0;

	private EditText uidInput;
	private Button qrCodeButton;
	private EditText passwordInput;
	private EditText deviceNameInput;
	private ImageButton confirmButton;
	private ImageButton cancelButton;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request code 0 is the scan started in onClick; on success the scanned text replaces the
		// UID field, and a cancelled scan leaves it as it was.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String result = intent.getStringExtra("SCAN_RESULT");
				this.uidInput.setText(result);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(this.qrCodeButton)) {
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			// MATCH_DEFAULT_ONLY lists only activities that can take the SCAN action as a default
			// intent; an empty list means nothing can handle it, so the dialog is shown instead.
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			
			if (list.size() == 0) {
				new AlertDialog.Builder(this)
	                .setIcon(android.R.drawable.ic_dialog_alert)
	                .setTitle(getText(R.string.tips_warning))
	                .setMessage(getText(R.string.tips_no_barcode_scanner))
	                .setPositiveButton(getText(R.string.ok), new RemoteCameraAddOkListener(this))
	                .setNegativeButton(getText(R.string.cancel), new RemoteCameraAddDialogListener(this))
	                .show();

			} else {
				// Asks the scanner for QR codes only; the result comes back in onActivityResult
				// with request code 0.
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				startActivityForResult(intent, 0);
			}

		} else if (v.equals(this.confirmButton)) {
			String name = this.deviceNameInput.getText().toString();
			// An empty name falls back to the default-name string, so the length check below
			// passes unless that string is empty; the name, unlike uid and pwd, is not trimmed.
			if(TextUtils.isEmpty(name)) name = getResources().getString(R.string.remote_camera_default_name);
			
			String uid = this.uidInput.getText().toString().trim();
			String pwd = this.passwordInput.getText().toString().trim();
			
			if(name.length() == 0){
				MainActivity.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_camera_name), getText(R.string.ok));
				return;
			}
			
			if(uid.length() == 0){
				MainActivity.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_dev_uid), getText(R.string.ok));
				return;
				
			} else if(uid.length() != 20){
				MainActivity.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_dev_uid_character), getText(R.string.ok));
				return;
			}
			
			// An empty password, after trimming, skips the save and shows the security-code
			// warning in the else branch.
			if (pwd.length() != 0) {
				boolean added = false;

				// The duplicate check runs over the sessions in MainActivity.cameraList and
				// ignores case, so a UID differing from a listed one only in letter case still
				// counts as added.
				for (CameraSession s : (List<CameraSession>) MainActivity.cameraList) {
					String cameraUid = s.getUid();
					
					if (uid.equalsIgnoreCase(cameraUid)) {
						added = true;
						break;
					}
				}
				
				if (added) {
					MainActivity.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_add_camera_duplicated), getText(R.string.ok));
					return;
				}
				
				CameraDatabase cameraDatabase = new CameraDatabase(this);
				// The two empty strings and the fixed view account admin are stored with the name,
				// UID and password; the returned row id is passed back as db_id.
				long db_id = cameraDatabase.insertCamera(name, uid, "", "", "admin", pwd);
				ToastUtils.makeToast(this, getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();

				// The bundle mirrors the stored values for the caller; ip comes from the key_ip
				// extra when present, else an empty string, and quality and channel start at 0.
				Bundle bundle = new Bundle();
				bundle.putLong("db_id", db_id);
				bundle.putString("dev_nickname", name);
				bundle.putString("dev_uid", uid);
				bundle.putString("dev_name", "");
				bundle.putString("dev_pwd", "");
				bundle.putString("view_acc", "admin");
				bundle.putString("view_pwd", pwd);
				bundle.putString("ip", getIntent().hasExtra("key_ip") ? getIntent().getStringExtra("key_ip") : "");
				bundle.putInt("video_quality", 0);
				bundle.putInt("camera_channel", 0);

				Intent intent = new Intent();
				intent.putExtras(bundle);
				// The result must be set before finish so the caller receives it.
				setResult(RESULT_OK, intent);

				finish();
				
			} else {
				MainActivity.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_dev_security_code), getText(R.string.ok));
				return;
			}

		} else if (v.equals(this.cancelButton)) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_camera_add);

		this.uidInput = (EditText) findViewById(R.id.remote_camera_add_uid);
		// A camera picked from the LAN search comes with its UID.
		this.uidInput.setText(getIntent().getStringExtra("key_uid"));
		
		// Half the screen width per button, height in a 170:640 ratio.
		int buttonWidth = (int)(IOTCamViewer.screenWidth / 2);
		int buttonHeight = (int)(buttonWidth * 170.0F / 640.0F);
		
		this.qrCodeButton = (Button) findViewById(R.id.remote_camera_add_qrcode);
		this.qrCodeButton.getLayoutParams().width = buttonWidth;
		this.qrCodeButton.getLayoutParams().height = buttonHeight;
		this.qrCodeButton.setOnClickListener(this);
		
		this.passwordInput = (EditText) findViewById(R.id.remote_camera_add_password);
		this.deviceNameInput = (EditText) findViewById(R.id.remote_camera_add_device_name);

		this.confirmButton = (ImageButton) findViewById(R.id.remote_camera_add_confirm);
		this.confirmButton.getLayoutParams().width = buttonWidth;
		this.confirmButton.getLayoutParams().height = buttonHeight;
		this.confirmButton.setOnClickListener(this);

		this.cancelButton = (ImageButton) findViewById(R.id.remote_camera_add_cancel);
		this.cancelButton.getLayoutParams().width = buttonWidth;
		this.cancelButton.getLayoutParams().height = buttonHeight;
		this.cancelButton.setOnClickListener(this);
	}
}
