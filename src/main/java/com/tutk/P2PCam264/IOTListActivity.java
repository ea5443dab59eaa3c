/*
 * Shows the IoT units attached to one camera session and sends that session pairing, arming, alarm
 * and unit-list requests. onCreate picks the CameraSession from MainActivity.cameraList whose uuid
 * and uid match the intent extras. onResume registers this activity as the session's listener and
 * asks for the unit list, and onPause unregisters it. Replies arriving in receiveIOCtrlData are
 * repackaged as Messages for replyHandler. Every request raises a blocking progress overlay whose
 * timeout task runs on that same handler. Tapping a row opens a per-type screen, passing it the
 * session ids and the group's unit bitmask.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.List;

public class IOTListActivity extends Activity 
    implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, IRegisterIOTCListener {

	/**
	 * Stays null when no session matches the extras; onResume and onPause then skip all listener
	 * and request calls.
	 */
	CameraSession device = null;
	int deviceType;
	boolean isGateway;
	boolean isAlarmSupported;
	boolean isPaused;

	/**
	 * One entry per list row; onItemClick indexes it by row position, and refreshDevices empties
	 * it.
	 */
	List<DeviceGroup> deviceList = new ArrayList<DeviceGroup>();
	/**
	 * Keyed by unit type; the list under type 18 is handed to TemperatureMonitor, and every
	 * refresh clears the whole map.
	 */
	SparseArray<ArrayList<Integer>> unitsByType = new SparseArray<ArrayList<Integer>>();
	IOTListAdapter deviceAdapter;
	
	Button pairButton;
	Button removeAllButton;
	
	/**
	 * Set to true by refreshDevices and back to false by onDeviceMapReceived or
	 * stopIOTCtrlSession.
	 */
	boolean refreshing = false;
	boolean listLoaded = false;
	private ViewGroup progressContainer;
	private ImageButton backButton;
	ImageButton armButton;
	ImageButton alarmButton;
	boolean alarmOn;
	/**
	 * Set to 1 before a pair command and 3 before an arm command when deviceType is 1;
	 * stopIOTCtrlSession resets it to 0.
	 */
	byte pendingAction = 0;
	
	/**
	 * Indexed by unit type, 0 to 18, so a type above 18 falls outside the array; unused types hold
	 * 0, and type 13, for example, maps to the siren drawable.
	 */
	final static int[] deviceIcons = new int[]{
		0, 
		R.drawable.btn_iot_smart_power_plug, 
		R.drawable.btn_iot_pir_controller, 
		R.drawable.btn_iot_door_open_detector, 
		R.drawable.btn_iot_thermal_humidity, 
		R.drawable.btn_iot_color_led,
		R.drawable.btn_iot_panic_button,
		R.drawable.btn_iot_coin_guard_vibration, 
		R.drawable.btn_iot_coin_guard_switch, 
		R.drawable.btn_iot_co_detector, 
		R.drawable.btn_iot_smoke_detector,
		0,
		0,
		R.drawable.btn_iot_siren,
		0,
		0,
		0,
		R.drawable.btn_iot_slippage_detector,
		R.drawable.btn_iot_temperature_monitor
	};
	
	/**
	 * Uses the same indices as deviceIcons, so type 17 names the slippage detector and type 18 the
	 * temperature monitor.
	 */
	final static int[] deviceNames = new int[] {
		0,
		R.string.iot_device_smart_power_plug,
		R.string.iot_device_pir_controller,
		R.string.iot_device_door_open_detector,
		R.string.iot_device_thermal_humidity,
		R.string.iot_device_color_led,
		R.string.iot_device_panic_button,
		R.string.iot_device_coin_guard_vibration,
		R.string.iot_device_coin_guard_switch,
		R.string.iot_device_co_detector,
		R.string.iot_device_smoke_detector,
		0,
		0,
		R.string.iot_device_siren,
		0, 0, 0,
		R.string.iot_ext_product_slippage_detector,
		R.string.iot_ext_product_temperature_monitor
	};
	/**
	 * Receives the forwarded IOCtrl replies and also runs hideProgressTask when a request outlasts
	 * its timeout.
	 */
	private Handler replyHandler = new IOTListMessageHandler(this);
	private Runnable hideProgressTask = new IOTTimeoutRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iot_list);

		Intent intent = getIntent();
		Bundle params =intent.getExtras();
		// Both extras must be present, because equalsIgnoreCase is called on these strings and
		// would throw on null.
		String deviceUUID = params.getString("dev_uuid");
		String uid = params.getString("dev_uid");
		List cameraList = MainActivity.cameraList;
		for (int i = 0; i < cameraList.size(); i++) {
			 CameraSession camera = ((CameraSession) cameraList.get(i));
			 // A session matches only when uuid and uid both match, ignoring case; the first match
			 // wins.
			 if (deviceUUID.equalsIgnoreCase(((CameraSession) camera).getUuid()) &&
					 uid.equalsIgnoreCase(((CameraSession) camera).getUid())) {
				device = camera;
				break;
			 }
		}

		
		ListView list = (ListView)findViewById(R.id.iot_device_list);
		deviceAdapter = new IOTListAdapter(this);
		list.setAdapter(deviceAdapter);
		list.setOnItemClickListener(this);
		pairButton = (Button)findViewById(R.id.iot_pair);
		pairButton.setOnClickListener(this);
		removeAllButton = (Button)findViewById(R.id.iot_remove_all);
		removeAllButton.setOnClickListener(this);
		backButton = (ImageButton)findViewById(R.id.iot_back);
		backButton.setOnClickListener(this);
		armButton = (ImageButton)findViewById(R.id.iot_arm);
		armButton.setOnClickListener(this);
		alarmButton = (ImageButton)findViewById(R.id.iot_alarm);
		alarmButton.setOnClickListener(this);

		// Both flags default to false, so the arm and alarm buttons stay hidden unless the caller
		// asks for them.
		isGateway = intent.getBooleanExtra("is_gateway", false);
		armButton.setVisibility(isGateway ? View.VISIBLE : View.GONE);

		isAlarmSupported = intent.getBooleanExtra("is_alarm_supported", false);
		alarmButton.setVisibility(isAlarmSupported ? View.VISIBLE : View.GONE);
		
		progressContainer = (ViewGroup)findViewById(R.id.iot_progressbar_container);
		// onTouch consumes every touch on the overlay, so the list underneath cannot be used while
		// a request is pending.
		progressContainer.setOnTouchListener(this);

	}
	
	// Clears the list and requests the unit list from the device again
	final void refreshDevices() {
		deviceList.clear();
		unitsByType.clear();
		showProgress(true, 25);
		refreshing = true;
		listLoaded = false;
			
		// Callers must ensure device is non-null; onResume checks this before calling.
		device.sendIOCtrl(0, -16776703,
				AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
	
	}
	
	
	/**
	 * Uses the same 25-second timeout as every other request in this class.
	 */
	final void showProgress(boolean visible) {
		showProgress(visible, 25);
	}

	/** The device map has arrived: the refresh it answers is over. */
	final void onDeviceMapReceived() {
		refreshing = false;
	}

	/** A ZigBee pairing found devices: says how many and lists them. */
	final void showDeviceCount(int count) {
		// The overlay is dropped before refreshDevices raises it again with a fresh 25-second
		// timeout.
		showProgress(false);
		ToastUtils.makeToast(this, getString(R.string.iot_paired_count, count), Toast.LENGTH_LONG).show();
		refreshDevices();
	}

	/** Forgets the request that timed out; the camera's session stays open. */
	final void stopIOTCtrlSession() {
		refreshing = false;
		pendingAction = 0;
	}

	/**
	 * Any pending timeout is removed first, so at most one is queued; timeOut is in seconds, so 25
	 * posts hideProgressTask after 25000 ms, and hiding posts nothing.
	 */
	final void showProgress(boolean visible, int timeOut) {
		if(hideProgressTask != null) {
			replyHandler.removeCallbacks(hideProgressTask);
		}
		progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		if(visible)
			replyHandler.postDelayed(hideProgressTask, timeOut * 1000);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(pairButton)) {
			showProgress(true, 25);
			// Only deviceType 1 and 2 have a pair request; for any other value nothing is sent, so
			// the overlay is hidden at once.
			if(deviceType == 1) {
				pendingAction= 1;
				device.sendIOCtrl(0, -16776702, 
						AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(0, 0, 0x18, 0, 0, 0, 0));
			}
			else if(deviceType == 2) {
				device.sendIOCtrl(0, -16777152, 
						AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
			}
			else 
				showProgress(false, 25);
		}
		else if(v.equals(removeAllButton)) {
			// Nothing is sent yet; the positive button's listener receives this activity and acts
			// only on confirmation.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.iot_remove_all_confirm_txt);
			builder.setPositiveButton(R.string.ok, new ConfirmCommandClickListener(this)).
				setNegativeButton(R.string.cancel, new CancelClickListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		else if(v.equals(backButton)) {
			finish();
		}
		else if(v.equals(armButton)) {
			showProgress(true, 25);
			// Follows the same pattern as pairing, with pendingAction 3 marking an arm command for
			// deviceType 1.
			if(deviceType == 1) {
				pendingAction= 3;
				device.sendIOCtrl(0, -16776702, 
						AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(0, 0, 0x55, 0, 0, 0, 0));
			}
			else if(deviceType == 2) {
				device.sendIOCtrl(0, -16777146, 
						 AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(0, 0, 0x0b, 0, 0, 0, 0));
			}
			else 
				showProgress(false, 25);
		}
		else if(v.equals(alarmButton)) {
			showProgress(true, 25);
			if(deviceType == 1) {
				// The request asks for the opposite of alarmOn: with alarmOn false the payload is
				// 1, with alarmOn true it is 0.
				device.sendIOCtrl(0, -16777124, 
						AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(alarmOn? 0 : 1));
			}
			else
				showProgress(false, 25);
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering stops replies while paused; the showProgress call also cancels any queued
		// timeout.
		if(device != null) {
			device.unregisterIOTCListener(this);
		}
		showProgress(false, 25);
	}

	// 切换到此接面时呼叫
	@Override
	protected void onResume() {
		super.onResume();
		if(device != null) {
			// The listener is registered before the request is sent, so a reply delivered through
			// it can reach receiveIOCtrlData; each return to the screen reloads the list.
			device.registerIOTCListener(this);
			refreshDevices();
		}
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Replies from any other camera are ignored; the message type becomes what and the channel
		// and raw payload go into the bundle, so replyHandler can switch on the type.
		if(device == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", avChannel);
			bundle.putByteArray("data", data);
			Message message = new Message();
			message.what = avIOCtrlMsgType;
			message.setData(bundle);
			replyHandler.sendMessage(message);
		}
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {}

	@Override
	public void onItemClick(AdapterView parent, View view, final int position, long id) {
		Intent intent = null;
		DeviceGroup group = (DeviceGroup)deviceList.get(position);
		int type = group.type;
		// Types without a case, such as 6 (panic button), leave intent null and open nothing; type
		// 5 also opens nothing unless deviceType is 1 or 2.
		switch(type) {
		case 1:
			intent = new Intent(this, SmartPowerPlug.class);
			break;
		case 2:
			intent = new Intent(this, PIRController.class);
			break;
		case 3:
			intent = new Intent(this, DoorOpenDetector.class);
			break;
		case 4:
			intent = new Intent(this, ThermalHumidityDetector.class);
			break;
		case 5:
			if(deviceType == 2)
				intent = new Intent(this, ColorLED.class);
			else if(deviceType == 1)
				intent = new Intent(this, RfLedMainActivity.class);
			break;
		case 13:
			intent = new Intent(this, Siren.class);
			break;
			
		case 18:
			intent = new Intent(this, TemperatureMonitor.class);
			// Passes the units recorded for this type; the list is null if none were stored.
			intent.putIntegerArrayListExtra("iot_ext_units", (ArrayList)unitsByType.get(type));
			break;
		}
		// Every opened screen receives the session's uuid and uid to find the same session, plus
		// deviceType and the group's unit bitmask.
		if(intent != null) {
			intent.putExtra("dev_uuid", device.getUuid());
			intent.putExtra("dev_uid", device.getUid());
			intent.putExtra("iot_dev_type", deviceType);
			intent.putExtra("iot_dev_units", group.bitmask);
			startActivity(intent);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the event, which is what makes the progress overlay block input.
		return true;
	}
	
}
