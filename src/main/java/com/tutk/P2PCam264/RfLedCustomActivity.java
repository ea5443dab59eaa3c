/*
 * Custom settings screen for one RF LED unit, named by group and unit ids and reached through the
 * camera session given by the dev_uuid and dev_uid extras. start records the launching settings
 * activity and opens this screen; onCreate registers as the session's listener and sends a mode
 * query. Each request sets a bit in pendingFlags, which keeps the progress overlay up until the
 * matching bits are cleared through clearPendingFlag or the 25-second timeout hides it. Replies
 * for this session are forwarded as Messages to the handler, and the listener is removed in
 * onDestroy.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.List;

public class RfLedCustomActivity extends Activity implements IRegisterIOTCListener {
	/**
	 * Static, set by start to the settings activity that opened this screen.
	 */
	private static RfLedSettingActivity settingActivity;
	
	private ViewGroup progressContainer;
	
	CameraSession camera = null;
	
	ImageView panelView;
	ImageButton switchButton;
	
	int unitId;
	int groupId;
	
	/**
	 * 0 is the starting mode, for which sendSelectedMode sends nothing.
	 */
	int mode = 0;
	/**
	 * Color index and intensity, both starting at 1, go into the situation setting request.
	 */
	int colorIndex = 1;
	int intensity = 1;
	
	/**
	 * Bit mask of requests awaiting a reply: 0x01 for the query in onCreate, 0x02 for the
	 * situation setting and 0x04 for an LED mode.
	 */
	byte pendingFlags;
	
	private Runnable hideProgressTask = new RfLedCustomTimeoutTask(this);
	private Handler handler = new RfLedCustomHandler(this);
	
	private void setPendingFlag(byte flag){
		// OR with a non-zero flag always leaves the mask non-zero, so each call shows the overlay
		// and restarts its 25-second timeout.
		this.pendingFlags |= flag;
		if(pendingFlags != 0) this.setProgressVisible(true);
	}
	
	private void sendLedMode(int mode){
		if(this.camera != null){
			this.setPendingFlag((byte)0x04);
			this.camera.sendIOCtrl(0, -16777134, AVIOCTRLDEFs.rf_led_control_t.parseContent(5, this.unitId, mode, this.groupId, 0, 0, 0));
		}
	}
	
	// Clears the given pending bits and hides the progress once none are left
	static void clearPendingFlag(RfLedCustomActivity activity, byte flag){
		// Only bits both pending and requested count: with pendingFlags 0x05 and flag 0x04,
		// cleared is 0x04 and the XOR leaves 0x01, so the overlay stays; a flag whose bits are not
		// pending changes nothing.
		byte cleared = (byte)(activity.pendingFlags & flag);
		if(cleared != 0){
			activity.pendingFlags = (byte)(cleared ^ activity.pendingFlags);
			if(activity.pendingFlags == 0) activity.setProgressVisible(false);
		}
	}
	
	final static void start(RfLedSettingActivity activity, String dev_uuid, String dev_uid, int group_id, int unit_id){
		// The launcher is kept in the static field before the intent starts; the extras match the
		// keys onCreate reads.
		settingActivity = activity;
		
		Intent intent = new Intent(activity, RfLedCustomActivity.class);
		intent.putExtra("dev_uuid", dev_uuid);
		intent.putExtra("dev_uid", dev_uid);
		intent.putExtra("group_id", group_id);
		intent.putExtra("unit_id", unit_id);

		activity.startActivity(intent);
	}
	
	private void setProgressVisible(boolean visible){
		// Removing the pending timeout first means each show restarts a full 25000 ms and a hide
		// leaves no timeout behind.
		if(this.hideProgressTask != null){
			this.handler.removeCallbacks(this.hideProgressTask);
		}
		this.progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		if(visible) this.handler.postDelayed(this.hideProgressTask, 25000);
	}
	
	// Maps the selected mode to the value sent to the device
	static void sendSelectedMode(RfLedCustomActivity activity){
		// Mode 1 sends 2, 2 sends 4, 3 sends 3 and 4 sends 5; mode 0 or any other value sends
		// nothing, so no pending flag is set.
		switch(activity.mode){
		case 1:
			activity.sendLedMode(2);
			break;
		case 2:
			activity.sendLedMode(4);
			break;
		case 3:
			activity.sendLedMode(3);
			break;
		case 4:
			activity.sendLedMode(5);
			break;
		default:
			break;
		}
	}
	
	static void sendSituationSetting(RfLedCustomActivity activity){
		if(activity.camera != null){
			activity.setPendingFlag((byte)0x02);
			// The switch's selected state goes first, then the unit and group ids with the current
			// colorIndex and intensity.
			activity.camera.sendIOCtrl(0, -16777128, AVIOCTRLDEFs.rf_led_situation_setting_t.parseContent(activity.switchButton.isSelected(), 5, activity.unitId, 7, activity.groupId, 0, activity.colorIndex, activity.intensity));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		// Both ids must be non-null since equalsIgnoreCase is called on them; the lookup needs no
		// views, so it runs before setContentView.
		String devUuid = extras.getString("dev_uuid");
		String devUid = extras.getString("dev_uid");
		
		for (CameraSession s : (List<CameraSession>) MainActivity.cameraList) {
			if (devUuid.equalsIgnoreCase(s.getUuid()) == true && devUid.equalsIgnoreCase(s.getUid()) == true) {
				this.camera = s;
				this.camera.registerIOTCListener(this);
				break;
			}
		}
		
		this.groupId = extras.getInt("group_id");
		this.unitId = extras.getInt("unit_id");
		
		setContentView(R.layout.rf_led_custom);
		
		this.switchButton = (ImageButton)this.findViewById(R.id.rf_led_custom_switch);
		this.switchButton.setOnClickListener(new RfLedCustomToggleClickListener(this));
		
		GestureDetector gestureDetector = new GestureDetector(this, new RfLedCustomGestureListener(this));
		this.panelView = (ImageView)this.findViewById(R.id.rf_led_custom_panel);
		// Touches on the panel go through this listener, which is given the gesture detector built
		// above.
		this.panelView.setOnTouchListener(new RfLedCustomTouchListener(this, gestureDetector));
		this.findViewById(R.id.rf_led_custom_ok).setOnClickListener(new RfLedCustomClickListener(this));
		
		this.progressContainer = (ViewGroup)this.findViewById(R.id.rf_led_custom_progressbar_container);
		this.progressContainer.setOnTouchListener(new RfLedCustomNoopTouchListener(this));
		
		// Without a session nothing is sent, no flag is set and no timeout is started.
		if(this.camera != null){
			this.setPendingFlag((byte)0x01);
			this.camera.sendIOCtrl(0, -16777129, AVIOCTRLDEFs.rf_led_situation_mode_req_t.parseContent(this.groupId, 5, this.unitId, 0));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if onCreate found a session.
		if(this.camera != null) this.camera.unregisterIOTCListener(this);
	}
	
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}
	
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		
	}
	
	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
		
	}
	
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Replies from other cameras are dropped; the channel and raw data go in the bundle and
		// the message type in what.
		if(this.camera != camera) return;
		
		Bundle bundle = new Bundle();
		bundle.putInt("sessionChannel", avChannel);
		bundle.putByteArray("data", data);
		
		Message msg = new Message();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		this.handler.sendMessage(msg);
	}
	
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}
}
