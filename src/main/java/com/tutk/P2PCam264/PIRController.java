/*
 * Lets the user manage the units of one IoT device reached through a camera session: pick a unit,
 * query or change its alarm state, find, remove or locate it, and keep a local nickname for it.
 * onCreate matches the intent's uid and uuid against the shared device and session lists,
 * registers this activity as the session's listener, connects and starts channel 0 if needed, and
 * fills the spinner from a 16-bit availability mask. Each request is sent through
 * session.sendIOCtrl with a command built for the selected unit, picking message type and command
 * code by deviceType, and raises a progress overlay. Replies come back through receiveIOCtrlData,
 * which queues them on handler as Messages.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

import java.util.ArrayList;
import java.util.List;

public class PIRController extends Activity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, IRegisterIOTCListener {

	/**
	 * Unit numbers 0 to 15 whose bit was set in the iot_dev_units mask, in rising order; the
	 * spinner shows these, and a spinner position indexes this list.
	 */
	List unitList;
	Spinner unitSpinner;
	private Button findButton;
	private Button removeButton;
	private EditText nicknameEdit;
	private Button setButton;
	RadioButton alarmEnableButton;
	RadioButton alarmDisableButton;
	private Button locateButton;
	private ImageButton backButton;

	private ViewGroup progressContainer;

	/**
	 * Read from the iot_dev_type extra; the remove, alarm and unit-query requests pick their
	 * command by it, and for values other than 1 and 2 they only raise the progress overlay.
	 */
	private int deviceType;
	DeviceInfo deviceInfo = null;
	CameraSession session = null;
	
	private Monitor monitor = null;

	/**
	 * The unit number itself, not the spinner position; every command and the nickname key target
	 * it.
	 */
	int selectedUnit;
	/**
	 * Guards the alarm radio buttons: enable sends only while this is false, disable only while it
	 * is true.
	 */
	boolean alarmEnabled;
	/**
	 * Set to 1 (unit query), 2 (alarm change), 3 (find) or 4 (remove) just before each request
	 * sent with message type -16776702; requests with other types leave it unchanged.
	 */
	int pendingCommand;
	
	/**
	 * Cancels any pending auto-hide before changing visibility, so each show starts a fresh
	 * 25-second timer and a hide leaves none queued; e.g. two requests 20 s apart keep the overlay
	 * up until 25 s after the second.
	 */
	final void setProgressVisible(boolean visible) {
		if (hideProgressTask != null)
			handler.removeCallbacks(hideProgressTask);

		progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible)
			handler.postDelayed(hideProgressTask, 25000);
	}

	private Runnable hideProgressTask = new PirTimeoutTask(this);

	@Override
	public void onClick(View v) {
		// Dispatches on which view was clicked; every request button needs a session and raises
		// the progress overlay before sending.
		if (v.equals(this.findButton)) {
			if (session != null) {
				setProgressVisible(true);
				pendingCommand = 3;
				this.session.sendIOCtrl(0, -16776702, 
					AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(2, this.selectedUnit, (byte)23, 0, 0, 0, 0));
			}
		} else if (v.equals(this.removeButton)) {
			if (session != null) {
				setProgressVisible(true);
				// Remove uses a different message type and command code per device type.
				if (deviceType == 2) {
						this.session.sendIOCtrl(0, -16777146, 
						AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(2, this.selectedUnit, (byte)8, 0, 0, 0, 0));					
				} else if (deviceType == 1) {
					pendingCommand = 4;
					this.session.sendIOCtrl(0, -16776702, 
							AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(2, this.selectedUnit, (byte)13, 0, 0, 0, 0));
				}
			}
		} else if (v.equals(this.setButton)) {
			// Nicknames are stored locally, keyed by device uid, the constant 2 and the unit, so
			// saving works without a session.
			IOTCamViewer myApp = (IOTCamViewer)getApplication();
			myApp.saveNickname(deviceInfo.uid, 2, this.selectedUnit, this.nicknameEdit.getText().toString());

			
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
			ToastUtils.makeToast(this, R.string.iot_done, Toast.LENGTH_SHORT).show();
		} else if (v.equals(this.alarmEnableButton)) {
			// Skips the request when the alarm is already recorded as enabled, so tapping the
			// checked radio button sends nothing.
			if (session != null && !alarmEnabled) {
				setProgressVisible(true);
				if (deviceType == 2) {
						this.session.sendIOCtrl(0, -16777146, 
						AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(2, this.selectedUnit, (byte)7, 1, 0, 0, 0));					
				} else if (deviceType == 1) {
					pendingCommand = 2;
					this.session.sendIOCtrl(0, -16776702, 
							AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(2, this.selectedUnit, (byte)26, 1, 0, 0, 0));
				}
			}
		} else if (v.equals(this.alarmDisableButton)) {
			if (session != null && alarmEnabled) {
				setProgressVisible(true);
				if (deviceType == 2) {
					this.session.sendIOCtrl(0, -16777146, 
							AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(2, this.selectedUnit, (byte)7, 0, 0, 0, 0));					
				} else if (deviceType == 1) {
					pendingCommand = 2;
					this.session.sendIOCtrl(0, -16776702, 
							AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(2, this.selectedUnit, (byte)26, 0, 0, 0, 0));
				}
			}
		} else if (v.equals(this.locateButton)) {
			if (session != null) {
				setProgressVisible(true);
				// Locate is sent for any device type, with command code 0.
				this.session.sendIOCtrl(0, -16777139, 
						AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(2, this.selectedUnit, (byte)0, 0, 0, 0, 0));
			}
		} else if (v.equals(this.backButton)) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pir_controller);

		// getExtras is used without a null check, so the launching intent must carry dev_uuid,
		// dev_uid, iot_dev_type and iot_dev_units.
		Bundle bundle = getIntent().getExtras();
		
		String strDUUID = bundle.getString("dev_uuid");
		String strDID = bundle.getString("dev_uid");
		// Matches on both uid and uuid, case-insensitively; deviceInfo must be found here because
		// the connect step and the nickname code read its fields.
		for (DeviceInfo device : (List<DeviceInfo>) MainActivity.deviceList) {
			if (strDID.equalsIgnoreCase(device.uid) && strDUUID.equalsIgnoreCase(device.uuid)) {
				this.deviceInfo = device;
				break;
			}
		}
		
		for (CameraSession s : (List<CameraSession>) MainActivity.cameraList) 
		{
			if (strDUUID.equalsIgnoreCase(s.getUuid()) && strDID.equalsIgnoreCase(s.getUid())) 
			{
				this.session = s;
				
				this.session.registerIOTCListener(this);
				// Only a session that is not yet connected is connected and has channel 0 started
				// with the device's view credentials; an open session is reused as it is.
				if( this.session.isSessionConnected() == false ){
					this.session.connect(strDID);
					this.session.start(0, deviceInfo.viewAccount, deviceInfo.viewPassword);
				}
				
				break;
			}
		}
		
		this.deviceType = bundle.getInt("iot_dev_type");
		Log.i("IOT", "Device type = " + deviceType);
		this.unitList = new ArrayList();
		short avail = bundle.getShort("iot_dev_units");
		// Each set bit i of the mask marks unit i as present; e.g. mask 0x0005 gives units 0 and
		// 2. Shifting the short as an int keeps bit 15 reachable even when the mask is negative.
		for (int i = 0; i < 16; i++) {
			if (((avail >> i) & 1) > 0) {
				this.unitList.add(Integer.valueOf(i));
				Log.i("IOT", "Device unit " + i + " is available.");
			}
		}
		
		this.monitor = ((Monitor)findViewById(R.id.monitor));
    	// The monitor is sized 16:9 at full screen width; e.g. width 1080 gives height 1080*9/16 =
    	// 607 by integer division.
    	LinearLayout.LayoutParams lyLayout = new LinearLayout.LayoutParams(IOTCamViewer.screenWidth, (IOTCamViewer.screenWidth * 9) / 16);

		monitor.setLayoutParams(lyLayout);
		monitor.setMaxZoom(1.0f);
		monitor.disallowParentInterceptTouchEvent(true);
		
		this.unitSpinner = ((Spinner)findViewById(R.id.pir_controller_unit));
		ArrayAdapter adap = new ArrayAdapter(this, R.layout.iot_spinner_unit_label, this.unitList);
		adap.setDropDownViewResource(R.layout.iot_spinner_unit_item);
		this.unitSpinner.setAdapter(adap);
		// Once laid out, the spinner reports its initial selection through onItemSelected, so the
		// first unit is queried when the list is not empty.
		this.unitSpinner.setOnItemSelectedListener(this);
		
		// The find button is shown and wired only for device type 1; otherwise findButton stays
		// null and never matches in onClick.
		if (this.deviceType == 1) {
			this.findButton = ((Button)findViewById(R.id.pir_controller_find));
			this.findButton.setVisibility(View.VISIBLE);
			this.findButton.setOnClickListener(this);
		}
		
		this.removeButton = ((Button)findViewById(R.id.pir_controller_remove));
		this.removeButton.setOnClickListener(this);

		this.nicknameEdit = ((EditText)findViewById(R.id.pir_controller_nickname));

		this.setButton = ((Button)findViewById(R.id.pir_controller_set));
		this.setButton.setOnClickListener(this);
		
		this.alarmEnableButton = ((RadioButton)findViewById(R.id.pir_controller_alarm_enable));
		this.alarmEnableButton.setOnClickListener(this);
		
		this.alarmDisableButton = ((RadioButton)findViewById(R.id.pir_controller_alarm_disable));
		this.alarmDisableButton.setOnClickListener(this);
		
		this.locateButton = ((Button)findViewById(R.id.pir_controller_locate));
		this.locateButton.getLayoutParams().width = IOTCamViewer.screenWidth;
		// Button height is 170/1280 of screen width; e.g. 720 gives 95.
		this.locateButton.getLayoutParams().height = (IOTCamViewer.screenWidth * 170) / 1280;
		this.locateButton.setOnClickListener(this);
		
		this.backButton = ((ImageButton)findViewById(R.id.pir_controller_back));
		this.backButton.getLayoutParams().width = IOTCamViewer.screenWidth;
		this.backButton.getLayoutParams().height = (IOTCamViewer.screenWidth * 170) / 1280;
		this.backButton.setOnClickListener(this);

		this.progressContainer = ((ViewGroup)findViewById(R.id.pir_controller_progressbar_container));
		// onTouch returns true, so the visible overlay swallows touches and controls beneath it
		// can't be pressed while a request is pending.
		this.progressContainer.setOnTouchListener(this);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters so the session stops calling back into the destroyed activity.
		if (this.session != null)
			this.session.unregisterIOTCListener(this);
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		Log.i("IOT", "Position " + position + " is selected!");
		// Position indexes unitList, so the stored value is the real unit number; e.g. with units
		// 0 and 2, position 1 selects unit 2.
		this.selectedUnit = ((Integer)this.unitList.get(position)).intValue();
		if (session != null) {
			setProgressVisible(true);
			if (this.deviceType == 2) {
				this.session.sendIOCtrl(0, -16777140, 
					AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(2, this.selectedUnit, (byte)55, 0, 0, 0, 0));
			} else if (this.deviceType == 1) {
				pendingCommand = 1;
				this.session.sendIOCtrl(0, -16776702, 
						AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(2, this.selectedUnit, (byte)27, 0, 0, 0, 0));
			}
		}
		// Refreshes the nickname field for the new unit whether or not a request was sent.
		IOTCamViewer myApp = (IOTCamViewer)getApplication();
		this.nicknameEdit.setText(myApp.getNickname(deviceInfo.uid, 2, this.selectedUnit));
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}


	@Override
	protected void onPause() {
		super.onPause();

		// Stops and detaches channel 0's video while hidden; onResume starts and reattaches it.
		if(session != null )
			this.session.stopShow(0);
		if (monitor != null){
			this.monitor.deattachCamera();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(session != null )
		{
			this.session.startShow(0);
		}
		if (this.monitor != null){
			this.monitor.attachCamera(session, 0);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch; only the progress container is registered with this listener.
		return true;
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
		// Only events from this activity's own session are forwarded; the message's what carries
		// the IO-control type, and its bundle carries the channel and raw payload for handler to
		// decode.
		if (session == camera) 
		{
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", avChannel);
			bundle.putByteArray("data", data);

			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			this.handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}

	Runnable connectTask = new PirAlarmStatusTask(this);

	Handler handler = new PirMessageHandler(this);
	
}
