/*
 * Lets the user pick the recording resolution of one camera, where the HD radio button maps to 0
 * and the VGA one to 1. onCreate finds the CameraSession by the key_uuid and key_uid extras and
 * registers as its listener; each onResume shows the progress overlay and sends a query, and
 * confirm sends a set request only when the pick differs from currentResolution. The overlay hides
 * after 25 seconds unless hidden sooner, and takes all touches while shown. IO control replies for
 * this session are forwarded as Messages to the handler.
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
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSBTReq;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.List;

public class RecordingSettings extends Activity implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, IRegisterIOTCListener {
	private CameraSession camera = null;

	private Handler handler = new RecordingSettingsHandler(this);
	/**
	 * Runs after the 25-second delay set in setProgressVisible.
	 */
	private Runnable hideProgressTask = new RecordingSettingsTimeoutTask(this);
	
	private ImageButton confirmButton;
	private ImageButton cancelButton;
	private ViewGroup progressContainer;
	
	RadioGroup resolutionGroup;
	
	/**
	 * Stays 0 until a radio button is checked, so confirming without touching the group asks for
	 * 0.
	 */
	private int selectedResolution;
	int currentResolution;
	
	/**
	 * Any pending timeout is removed first, so each call to show restarts a full 25000 ms window
	 * and a call to hide leaves no timeout behind.
	 */
	final void setProgressVisible(boolean visible){
		if(this.hideProgressTask != null){
			this.handler.removeCallbacks(this.hideProgressTask);
		}
		this.progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		if(visible) this.handler.postDelayed(this.hideProgressTask, 25000);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.equals(this.resolutionGroup)) {
			// Ids other than the two buttons, including -1 from clearing the group, leave the
			// selection unchanged.
			switch (checkedId) {
			case R.id.recording_resolution_hd:
				this.selectedResolution = 0;
				break;
			case R.id.recording_resolution_vga:
				this.selectedResolution = 1;
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(this.confirmButton)){
			setProgressVisible(true);
			
			// A request goes out only on a change: with selectedResolution 1 and currentResolution
			// 0 the value 1 is sent and the overlay stays up; with both 0 the last branch hides it
			// and closes.
			if(this.selectedResolution == 1 && this.currentResolution != 1){
				this.camera.sendIOCtrl(0, -16777196, 
						SMsgAVIoctrlSBTReq.parseContent(1));
			}
			else if(this.selectedResolution == 0 && this.currentResolution != 0){
				this.camera.sendIOCtrl(0, -16777196, 
						SMsgAVIoctrlSBTReq.parseContent(0));
			}
			else{
				// Hiding before finish also removes the pending timeout callback.
				setProgressVisible(false);
				finish();
			}
		}
		else if(v.equals(this.cancelButton)){
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording_settings);
		
		Bundle extras = getIntent().getExtras();
		// Both extras must be non-null, since equalsIgnoreCase is called on them.
		String devUuid = extras.getString("key_uuid");
		String devUid = extras.getString("key_uid");
		
		for (CameraSession s : (List<CameraSession>) MainActivity.cameraList) {
			if (devUuid.equalsIgnoreCase(s.getUuid()) == true	&& devUid.equalsIgnoreCase(s.getUid()) == true) {
				this.camera = s;
				this.camera.registerIOTCListener(this);
				break;
			}
		}
		
		this.resolutionGroup = (RadioGroup)findViewById(R.id.recording_resolution);
		this.resolutionGroup.setOnCheckedChangeListener(this);
		
		int buttonWidth = (int) (IOTCamViewer.screenWidth / 2);
		// Each button gets half the screen width, with height in a 170:640 ratio; a 720-pixel
		// screen gives 360 by 95.
		int buttonHeight = (int)(buttonWidth * 170.0F / 640.0F);
		
		confirmButton = (ImageButton) findViewById(R.id.recording_settings_confirm);
		confirmButton.getLayoutParams().width = buttonWidth;
		confirmButton.getLayoutParams().height = buttonHeight;
		confirmButton.setOnClickListener(this);

		cancelButton = (ImageButton) findViewById(R.id.recording_settings_cancel);
		cancelButton.getLayoutParams().width = buttonWidth;
		cancelButton.getLayoutParams().height = buttonHeight;
		cancelButton.setOnClickListener(this);
		
		this.progressContainer = (ViewGroup)this.findViewById(R.id.recording_settings_progressbar_container);
		// onTouch returns true, so touches on the overlay are consumed and do not reach the
		// controls beneath it while a request is pending.
		this.progressContainer.setOnTouchListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(this.camera != null) this.camera.unregisterIOTCListener(this);
		// Hiding the overlay here removes the pending timeout so it does not run after the
		// activity is gone.
		setProgressVisible(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen queries the camera again; camera is
		// used without a null check, so a session must have matched in onCreate.
		setProgressVisible(true);
		this.camera.sendIOCtrl(0, -16777197, 
				SMsgAVIoctrlSBTReq.parseContent(0));
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Replies from other cameras are dropped; the channel and raw data go in the bundle and
		// the message type in what.
		if(camera != this.camera) return;
		
		Bundle bundle = new Bundle();
		bundle.putInt("avChannel", avChannel);
		bundle.putByteArray("data", data);

		Message msg = this.handler.obtainMessage();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		this.handler.sendMessage(msg);
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {}

}
