/*
 * An Android screen that controls one unit of a sensor attached to a camera session. On creation
 * it looks up the matching DeviceInfo and CameraSession in MainActivity's shared lists by uid and
 * uuid, connects the session if needed, and fills a unit spinner from a 16-bit mask. Each user
 * action shows a progress overlay and sends an IOCtrl command; deviceType 1 or 2 picks the command
 * type and sub-code. For type 1, the action is also recorded in pendingState. Replies arrive
 * through receiveIOCtrlData and are reposted as Messages to messageHandler, which also runs the
 * polling, refresh and auto-hide runnables.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

import java.util.ArrayList;
import java.util.List;

public class DoorOpenDetector extends Activity 
						      implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, IRegisterIOTCListener{
	
	/**
	 * Set in onCreate only when both uid and uuid match an entry; the nickname code dereferences
	 * it without a null check.
	 */
	DeviceInfo deviceInfo = null;
	/**
	 * Null when no session matches; every command path checks it before sending.
	 */
	CameraSession cameraSession = null;
	
	private Monitor monitor = null;
	private int deviceType = 0;
	/**
	 * Holds Integer unit indexes from 0 to 15 decoded from the unit mask, and backs the spinner
	 * adapter directly.
	 */
	List unitList;
	/**
	 * The unit index, not the spinner position, of the current choice; it is the second argument
	 * of every command.
	 */
	int selectedUnit;
	private EditText nicknameEdit;

	Spinner unitSpinner;
	private Button findButton;	// Find this device
	private Button removeButton;	// Remove this device, your previous setting regarding this device will be removed.
	private Button setButton;		// Set nick name for the door open detector
	TextView statusText;	// Show text according to the current alarm status
	RadioButton alarmEnableRadio;	// Enable alarm 
	RadioButton alarmDisableRadio;	// Disable alarm
	private Button locateButton;	// Approx location
	private ImageButton backButton;
	private ViewGroup progressContainer;
	/**
	 * Only type 1 commands set this: 1 is the status query on unit selection, 2 is an alarm
	 * toggle, 3 is find and 4 is remove. Type 2 commands leave the previous value in place.
	 */
	int pendingState;
	/**
	 * Read by the radio handlers, so a command is sent only when the click would change the alarm
	 * state.
	 */
	boolean alarmEnabled;
	
	Handler messageHandler = new MessageHandler(this);
	Runnable statusPollTask = new StatusPollTask(this);
	private Runnable hideProgressTask = new HideProgressTask(this);
	
	Runnable refreshStatusTask = new RefreshStatusTask(this);
	
	/**
	 * Cancels any queued auto-hide first, so at most one 25-second timer is pending. For example,
	 * showing at t=0 and again at t=10 hides the overlay at t=35 unless it is hidden earlier;
	 * hiding leaves no timer.
	 */
	final void showProgress(boolean visible) {
		if(hideProgressTask != null) {
			messageHandler.removeCallbacks(hideProgressTask);
		}
		
		progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		
		if(visible) {
			// Close progress anyway after 25 seconds
			messageHandler.postDelayed(hideProgressTask, 1000 * 25);
		}
	}
	@Override
	public void onClick(View v) {
		// findButton stays null unless deviceType is 1; equals against null is false, so this
		// branch is skipped.
		if(v.equals(findButton)) {
			if(cameraSession != null) {
				showProgress(true);
				pendingState = 3;
				cameraSession.sendIOCtrl(0, 
										0xFF000202, 
										AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(3, selectedUnit, 0x17, 0, 0, 0, 0));	
			}
		}
		else if(v.equals(removeButton)) {
			if(cameraSession != null) {
				showProgress(true);
				// Type 2 and type 1 use different command types and sub-codes for removal.
				if(deviceType == 2) {
					cameraSession.sendIOCtrl(0, 
											 0xFF000046, 
											 AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(3, selectedUnit, 8, 0, 0, 0, 0));
				}
				else if(deviceType == 1) {
					pendingState = 4;
					cameraSession.sendIOCtrl(0, 
							 0xFF000202, 
							 AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(3, selectedUnit, 13, 0, 0, 0, 0));
				}
			}
		}
		else if(v.equals(setButton)) {
			// The nickname is stored through the application object, keyed by uid, category 3 and
			// unit; nothing is sent to the device and no progress is shown.
			IOTCamViewer camViewer = (IOTCamViewer)getApplication();
			camViewer.saveNickname(deviceInfo.uid, 3, selectedUnit, nicknameEdit.getText().toString());
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
			
			ToastUtils.makeToast(this, R.string.iot_done, Toast.LENGTH_SHORT).show();
		}
		else if(v.equals(alarmEnableRadio)) {
			// The alarmEnabled check drops clicks on the option that is already active.
			if(cameraSession != null && !alarmEnabled) {
				showProgress(true);
				if(deviceType == 2) {
					cameraSession.sendIOCtrl(0, 
										 0xFF000046, 
										 AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(3, selectedUnit, 7, 1, 0, 0, 0));
				}
				else if(deviceType == 1) {
					pendingState = 2;
					cameraSession.sendIOCtrl(0, 
										 0xFF000202, 
										 AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(3, selectedUnit, 0x1A, 1, 0, 0, 0));
				}
			}
		}
		else if(v.equals(alarmDisableRadio)) {
			if(cameraSession != null && alarmEnabled) {
				showProgress(true);
				if(deviceType == 2) {
					cameraSession.sendIOCtrl(0, 
										 0xFF000046, 
										 AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(3, selectedUnit, 7, 0, 0, 0, 0));
				}
				else if(deviceType == 1) {
					pendingState = 2;
					cameraSession.sendIOCtrl(0, 
										 0xFF000202, 
										 AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(3, selectedUnit, 0x1A, 0, 0, 0, 0));
				}
			}
		}
		else if(v.equals(locateButton)) {
			if(cameraSession != null) {
				showProgress(true);
				// Both device types use the same locate command.
				cameraSession.sendIOCtrl(0, 
										 0xFF00004D, 
										 AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(3, selectedUnit, 0, 0, 0, 0, 0));
			}
		}
		else if(v.equals(backButton)) {
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.door_open_detector);
		
		// The extras must carry dev_uuid and dev_uid; both lookups compare them
		// case-insensitively.
		Bundle intentData = getIntent().getExtras();
		String camUUID = intentData.getString("dev_uuid");
		String camUID = intentData.getString("dev_uid");
		
		for(DeviceInfo deviceInfo : (List<DeviceInfo>)MainActivity.deviceList) {
			if(camUID.equalsIgnoreCase(deviceInfo.uid) && camUUID.equalsIgnoreCase(deviceInfo.uuid)) {
				this.deviceInfo = deviceInfo;
				break;
			}
		}
		
		for(CameraSession cameraSession : (List<CameraSession>)MainActivity.cameraList) {
			if(camUUID.equalsIgnoreCase(cameraSession.getUuid()) && camUID.equalsIgnoreCase(cameraSession.getUid())) {
				this.cameraSession = cameraSession;
				// The listener is registered before any connect, and connect plus start run only
				// on a disconnected session, using the viewer credentials from deviceInfo.
				cameraSession.registerIOTCListener(this);
				if(!cameraSession.isSessionConnected()) {
					cameraSession.connect(camUID);
					cameraSession.start(0, deviceInfo.viewAccount, deviceInfo.viewPassword);
				}
				break;
			}
		}
		
		deviceType = intentData.getInt("iot_dev_type");
		
		Log.i("IOT", "Device type = " + deviceType);
		
		unitList = new ArrayList();
		// Each set bit marks an available unit; for example, a mask of 0x0005 yields unitList [0,
		// 2]. Testing bits 0 to 15 reads the short's own bit pattern even when bit 15 makes it
		// negative.
		short units = intentData.getShort("iot_dev_units");
		for(int i = 0; i < 16; i++) {
			if((((units >> i) & 0x1) > 0)) {
				unitList.add(i);
				Log.i("IOT", "Device unit " + i + " is available.");
			}
		}
		
		monitor = (Monitor)findViewById(R.id.monitor);
		// Full width with 16:9 height; for example, a width of 1080 gives 1080*9/16 = 607 after
		// integer division.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				IOTCamViewer.screenWidth, IOTCamViewer.screenWidth * 9 / 16);
		
		monitor.setLayoutParams(params);
		monitor.setMaxZoom(1.0f);
		monitor.disallowParentInterceptTouchEvent(true);
		
		unitSpinner = (Spinner)findViewById(R.id.door_open_detector_unit);
		
		// A raw ArrayAdapter labels each entry with the Integer's toString, so the spinner shows
		// unit numbers.
		ArrayAdapter adapter =
				new ArrayAdapter(
						this,
						R.layout.iot_spinner_unit_label,
						unitList);

		adapter.setDropDownViewResource(R.layout.iot_spinner_unit_item);
		unitSpinner.setAdapter(adapter);
		unitSpinner.setOnItemSelectedListener(this);
		
		// Only type 1 shows the find button and wires its listener.
		if(deviceType == 1) {
			findButton = (Button)findViewById(R.id.door_open_detector_find);
			findButton.setVisibility(View.VISIBLE);
			findButton.setOnClickListener(this);
		}
		
		removeButton = (Button)findViewById(R.id.door_open_detector_remove);
		removeButton.setOnClickListener(this);
		
		nicknameEdit = (EditText)findViewById(R.id.door_open_detector_nickname);
		
		setButton = (Button)findViewById(R.id.door_open_detector_set);
		setButton.setOnClickListener(this);
		
		statusText = (TextView)findViewById(R.id.door_open_detector_status);
		
		alarmEnableRadio = (RadioButton)findViewById(R.id.door_open_detector_alarm_enable);
		alarmEnableRadio.setOnClickListener(this);
		
		alarmDisableRadio = (RadioButton)findViewById(R.id.door_open_detector_alarm_disable);
		alarmDisableRadio.setOnClickListener(this);
		
		locateButton = (Button)findViewById(R.id.door_open_detector_locate);
		locateButton.getLayoutParams().width = IOTCamViewer.screenWidth;
		// The height is 170/1280 of the screen width; for example, 1080 gives 143.
		locateButton.getLayoutParams().height = (IOTCamViewer.screenWidth * 170) / 1280;
		locateButton.setOnClickListener(this);
		
		backButton = (ImageButton)findViewById(R.id.door_open_detector_back);
		backButton.getLayoutParams().width = IOTCamViewer.screenWidth;
		backButton.getLayoutParams().height = (IOTCamViewer.screenWidth * 170) / 1280;
		backButton.setOnClickListener(this);
		
		progressContainer = (ViewGroup)findViewById(R.id.door_open_detector_progressbar_container);
		// onTouch returns true, so the visible overlay swallows touches and blocks the controls
		// beneath it.
		progressContainer.setOnTouchListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(cameraSession != null) {
			// Unregistering stops the shared session from calling back into this finished
			// activity.
			cameraSession.unregisterIOTCListener(this);
		}
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		Log.i("IOT", "Position " + pos + " is selected!");
		// Maps the spinner position to a unit index; for example, pos 1 in [0, 2] gives unit 2.
		selectedUnit = (Integer)unitList.get(pos);
		
		if(cameraSession != null) {
			showProgress(true);
			if(deviceType == 2) {
				cameraSession.sendIOCtrl(0, 
									 0xFF00004C, 
									 AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(3, selectedUnit, 0x37, 0, 0, 0, 0));
			}
			else if(deviceType == 1) {
				pendingState = 1;
				cameraSession.sendIOCtrl(0, 
									 0xFF000202, 
									 AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(3, selectedUnit, 0x1B, 0, 0, 0, 0));
			}
		}
		
		IOTCamViewer camViewer = (IOTCamViewer)getApplication();
		// Reloads the stored nickname for the newly selected unit.
		nicknameEdit.setText(camViewer.getNickname(deviceInfo.uid, 3, selectedUnit));
	}
	@Override
	public void onNothingSelected(AdapterView parent) {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(cameraSession != null) {
			// Stops video, detaches the monitor and cancels the refresh task, undoing what
			// onResume starts.
			cameraSession.stopShow(0);
		}
		
		if(monitor != null) {
			monitor.deattachCamera();
		}
		
		messageHandler.removeCallbacks(refreshStatusTask);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(cameraSession != null) {
			cameraSession.startShow(0);
		}
		
		if(monitor != null) {
			monitor.attachCamera(cameraSession, 0);
		}
		
		// Runs the first refresh immediately on the UI thread; onPause removes any repost it
		// queued on messageHandler.
		refreshStatusTask.run();
	}
	@Override
	public void receiveChannelInfo(Camera camera, int channelIndex, int resultCode) {
	}
	@Override
	public void receiveFrameInfo(Camera camera, int channelIndex, long bitRate,
			int frameRate, int onlineNumber, int frameCount,
			int incompleteFrameCount) {
	}
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int channelIndex, int avIOCtrlMsgType, byte[] data) {
		// Only replies from this screen's own session are handled, matched by object identity. The
		// command type becomes msg.what and the channel and payload travel in the Bundle.
		if(cameraSession == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", channelIndex);
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch on the progress overlay.
		return true;
	}
	@Override
	public void receiveFrameData(Camera camera, int channelIndex, Bitmap bitmap) {
	}
}
