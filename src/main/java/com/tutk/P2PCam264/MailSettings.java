/*
 * Lets the user edit a camera's outgoing mail settings and send them to the device. onCreate finds
 * the CameraSession matching the key_uuid and key_uid extras and registers this activity as its
 * listener. onResume then asks the device for its current settings behind a progress overlay.
 * Replies pass from receiveIOCtrlData into replyHandler as Messages. Confirm sends all five fields
 * with the port and security type, and onDestroy unregisters the listener.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.List;

public class MailSettings extends Activity
    implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener, IRegisterIOTCListener {

	/**
	 * Set only in onCreate; onResume uses it without a null check, so a matching session must
	 * exist.
	 */
	private CameraSession device = null;
	private Handler replyHandler = new MailSettingsIotcHandler(this);
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-requests the current settings each time the screen returns to the foreground;
		// onCreate has already set progressContainer by this point.
		device.sendIOCtrl(0, -16777189, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
		showProgress(true);
	}

	private ViewGroup progressContainer;
	private Runnable hideProgressTask = new MailSettingsTimeoutTask(this);
	/**
	 * Removes any queued timeout before showing or hiding, so only one is pending;
	 * hideProgressTask fires after a fixed 25 seconds.
	 */
	final void showProgress(boolean show) {
		if(hideProgressTask != null) {
			replyHandler.removeCallbacks(hideProgressTask);
		}
		progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		if(show) {
			replyHandler.postDelayed(hideProgressTask, 25 * 1000);
		}
	}
	

	private ImageButton confirmButton;
	private ImageButton cancelButton;
	
	EditText smtpServerInput;
	EditText portInput;
	EditText senderAccountInput;
	EditText senderPasswordInput;
	EditText receiverInput;
	RadioGroup securityTypeGroup;
	
	/**
	 * 0 means no security, 1 STARTTLS and 2 SSL/TLS; it stays 0 until a radio choice changes it.
	 */
	int securityType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_settings);
		
		Intent intent = getIntent();
		Bundle params =intent.getExtras();
		String mUUID = params.getString("key_uuid");
		String uid = params.getString("key_uid");

		List cameraList = MainActivity.cameraList;
		for (int i = 0; i < cameraList.size(); i++) {
			 CameraSession camera = ((CameraSession) cameraList.get(i));
			 if (mUUID.equalsIgnoreCase(((CameraSession) camera).getUuid()) &&
					 uid.equalsIgnoreCase(((CameraSession) camera).getUid())) {
				device = camera;
				// Registered once here and removed in onDestroy, so replies keep arriving while
				// the activity is paused.
				device.registerIOTCListener(this);
				break;
			 }
		}

		confirmButton = (ImageButton)findViewById(R.id.mail_settings_confirm);
		cancelButton = (ImageButton)findViewById(R.id.mail_settings_cancel);
		smtpServerInput = (EditText)findViewById(R.id.mail_settings_smtp_server_name);
		portInput = (EditText)findViewById(R.id.mail_settings_port_number);
		senderAccountInput = (EditText)findViewById(R.id.mail_settings_sender_account);
		senderPasswordInput = (EditText)findViewById(R.id.mail_settings_sender_password);
		receiverInput = (EditText)findViewById(R.id.mail_settings_receiver_email);
		securityTypeGroup = (RadioGroup)findViewById(R.id.mail_settings_security_type);
		securityTypeGroup.setOnCheckedChangeListener(this);
		
		// Each button is half the screen width, with height scaled 170/640 of that; a 1080-pixel
		// screen gives 540 wide and 170*540/640 = 143.4375, truncated to 143.
		int buttonWidth = (int) (IOTCamViewer.screenWidth / 2f);
		int buttonHeight = (int) (170f * buttonWidth / 640);
		confirmButton.getLayoutParams().width = buttonWidth;
		confirmButton.getLayoutParams().height = buttonHeight;
		confirmButton.setOnClickListener(this);

		cancelButton.getLayoutParams().width = buttonWidth;
		cancelButton.getLayoutParams().height = buttonHeight;
		cancelButton.setOnClickListener(this);
		
		progressContainer = (ViewGroup)findViewById(R.id.mail_settings_progressbar_container);
		progressContainer.setOnTouchListener(this);
		
		// Created only once, when no handler exists yet.
		if(fallbackHandler == null)
			fallbackHandler = new MailSettingsHandler(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group.equals(securityTypeGroup)) {
			switch(checkedId) {
			case R.id.mail_settings_security_type_none:
				portInput.setText("587");
				securityType = 0;
				break;
			case R.id.mail_settings_security_type_starttls:
				portInput.setText("587");
				securityType = 1;
				break;
			case R.id.mail_settings_security_type_ssl_tls:
				portInput.setText("465");
				securityType = 2;
				break;
			}
		}
	}

	private Handler fallbackHandler;
	
	@Override
	public void onClick(View v) {
		if(v.equals(confirmButton)) {
			boolean verify = false;
			// verify becomes true only when all five fields are non-empty; the first empty field
			// stops the chain.
			if(!TextUtils.isEmpty(smtpServerInput.getText()))
				if(!TextUtils.isEmpty(portInput.getText()))
					if(!TextUtils.isEmpty(senderAccountInput.getText()))
						if(!TextUtils.isEmpty(senderPasswordInput.getText()))
							if(!TextUtils.isEmpty(receiverInput.getText()))
								verify = true;
			if(verify) {
				String smtpServerText = smtpServerInput.getText().toString();
				String portText = portInput.getText().toString();
				String senderAccountText = senderAccountInput.getText().toString();
				String senderPasswordText = senderPasswordInput.getText().toString();
				String receiverText = receiverInput.getText().toString();
				// The port text must parse as an int, since Integer.parseInt throws on anything
				// else; the progress overlay waits for the device's reply.
				device.sendIOCtrl(0, -16777206, 
						AVIOCTRLDEFs.SMsgAVIoctrlSBT_email_Req.parseContent(senderAccountText, senderPasswordText, 
								smtpServerText, receiverText, Integer.parseInt(portText), securityType, 0));
				showProgress(true);
			}
			else {
				// Nothing is sent while any field is empty.
				ToastUtils.makeToast(this, R.string.mail_settings_fill_warnning, Toast.LENGTH_LONG).show();
			}
		}
		else if(v.equals(cancelButton)) {
			finish();
		}
	}
	

	
	
	@Override
	protected void onDestroy() {
		// Unregisters the listener this activity added in onCreate; hiding the overlay also
		// removes a queued timeout task.
		super.onDestroy();
		if(device != null)
			device.unregisterIOTCListener(this);
		showProgress(false);
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount) {
		
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// obtainMessage takes the Message from the handler's pool; the bundle keys are avChannel
		// and data, and what carries the message type.
		if(camera == device) {
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", avChannel);
			bundle.putByteArray("data", data);
			Message msg = replyHandler.obtainMessage();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			replyHandler.sendMessage(msg);
		}
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consuming every touch on the overlay blocks the form until the pending reply or timeout
		// clears it.
		return true;
	}

	
}
