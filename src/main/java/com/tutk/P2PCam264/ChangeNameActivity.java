/*
 * Lets the user rename one camera entry. onCreate finds the DeviceInfo in MainActivity.deviceList
 * whose uuid and uid match the intent extras, ignoring case, and shows its nickname for editing.
 * On apply, onClick writes the new name both into that shared DeviceInfo object and into
 * CameraDatabase, then closes the screen.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ahoku.smartocam.R;

import java.util.List;

public class ChangeNameActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	private DeviceInfo device;
	private EditText nameEdit;
	private String name;

	private ImageButton applyButton;
	private ImageButton backButton;

	private ViewGroup progressContainer;

	private void setProgressVisible(boolean visible) {
		progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void onClick(View v) {
		if (v.equals(applyButton)) {
			setProgressVisible(true);

			name = nameEdit.getText().toString();
			// Only a non-empty name that differs from the current nickname is saved. Otherwise the
			// overlay is shown and hidden at once, and the screen stays open with no message.
			if (!TextUtils.isEmpty(name) && !name.equals(device.nickname)) {
				// The same object is held in MainActivity.deviceList, so the list shows the new
				// name as well as the stored row.
				device.nickname = name;
				new CameraDatabase(this).updateDevice(device.dbId, device.uid, name, "", "", device.viewAccount, device.viewPassword, device.eventNotification, device.channel);
				ToastUtils.makeToast(this, R.string.change_name_password_change_name_success, Toast.LENGTH_LONG).show();
				finish();
			}
			setProgressVisible(false);
		}
		else if (v.equals(backButton)) {
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_name);

		Bundle bundle = getIntent().getExtras();
		String uuid = bundle.getString("dev_uuid");
		String uid = bundle.getString("dev_uid");

		for (DeviceInfo contact : (List<DeviceInfo>) MainActivity.deviceList) {
			if (uuid.equalsIgnoreCase(contact.uuid) && uid.equalsIgnoreCase(contact.uid)) {
				device = contact;
				break;
			}
		}

		nameEdit = (EditText) findViewById(R.id.change_name_name_edttxt);
		nameEdit.setText(device.nickname);

		ViewGroup parent = (ViewGroup) findViewById(R.id.change_name_footer);
		ViewGroup.LayoutParams params = parent.getLayoutParams();
		// Footer height follows screen width. For example, a 1080-pixel-wide screen gives
		// (int)(1080 × 0.1328125) = 143 pixels.
		params.height = (int) (IOTCamViewer.screenWidth * 0.1328125F);

		applyButton = (ImageButton) findViewById(R.id.change_name_footer_apply);
		applyButton.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.change_name_footer_back);
		backButton.setOnClickListener(this);

		progressContainer = (ViewGroup) findViewById(R.id.change_name_progressbar_container);
		progressContainer.setOnTouchListener(this);
	}

	// Consumes all touch events so the progress overlay blocks input
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return true;
	}
}
