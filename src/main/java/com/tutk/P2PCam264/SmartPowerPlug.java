/*
 * Screen for controlling one unit of a power plug device over a camera session taken from the
 * shared list in MainActivity. It finds the device record and session named by the intent extras
 * and lists the available units in a spinner. It sends find, remove, on/off, unit query and
 * schedule commands through sendIOCtrl. Each command first records a pending action number and
 * shows a progress overlay that absorbs touches, and a delayed task is queued on the same handler
 * for 25 seconds after each show. Session replies are repackaged as handler messages; the handler
 * and the timeout and poll tasks are all built with this activity. deviceType 1 and 2 use
 * different message types and command codes.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.TimePickerDialog;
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.List;

public class SmartPowerPlug extends Activity implements TimePickerDialog.OnTimeSetListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, IRegisterIOTCListener {
	
	DeviceInfo deviceInfo = null;
	/**
	 * Matched from MainActivity.cameraList in onCreate and null if no entry matches; every command
	 * path checks it before sending.
	 */
	CameraSession session = null;
	
	/**
	 * Number of the command awaiting a reply, or 0 for none: 1 find, 2 remove, 3 on/off, 4 unit
	 * query, 5 schedule.
	 */
	int pendingAction;
	/**
	 * Built with this activity; setProgressVisible posts it 25000 ms after each time the overlay
	 * is shown.
	 */
	private Runnable hideProgressTask = new SmartPowerPlugTimeoutTask(this);

    private void setPendingAction( int action )
    {
    	// Passing 0 only clears the number and leaves the overlay as it is.
    	this.pendingAction = action;
        if ( pendingAction != 0 )
            setProgressVisible( true );
    }

    // Ends the pending action if it is the given one and hides the progress overlay.
    void clearPendingAction( int action )
    {
        // A clear for another action, e.g. 4 while 3 is pending, changes nothing, so the overlay
        // stays up for the command still outstanding.
        if ( pendingAction != 0 && pendingAction == action ) {
            pendingAction = 0;
            setProgressVisible( false );
        }
    }
    
    private void setProgressVisible( boolean visible )
    {
    	// Cancelling first means each show restarts the 25000 ms timer instead of queuing a second
    	// one, and a hide keeps it from running later.
    	if (hideProgressTask != null)
    		handler.removeCallbacks(hideProgressTask);

    	progressContainer.setVisibility( visible ? View.VISIBLE : View.GONE );
        if ( visible )
        	handler.postDelayed(hideProgressTask, 25000);
    }
    
	int deviceType;
    List unitList;
    int selectedUnit;
	
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.smart_power_plug);

        Bundle bundle = getIntent().getExtras();
        String dev_uuid = bundle.getString("dev_uuid");
        String dev_uid = bundle.getString("dev_uid");

        // The record is looked up before the session because start needs its viewAccount and
        // viewPassword; both ids are compared ignoring case.
        for (DeviceInfo devInfo : (List<DeviceInfo>) MainActivity.deviceList) {
            if (dev_uid.equalsIgnoreCase(devInfo.uid)
            		&& dev_uuid.equalsIgnoreCase(devInfo.uuid)) {
            	deviceInfo = devInfo;
                break;
            }
        }

        for (CameraSession s : (List<CameraSession>) MainActivity.cameraList) {
            if (dev_uuid.equalsIgnoreCase(s.getUuid()) && dev_uid.equalsIgnoreCase(s.getUid())) {
            	session = s;
            	
            	// Registering before any command is sent lets replies reach receiveIOCtrlData;
            	// onDestroy undoes it.
            	session.registerIOTCListener(this);
            	
                // A session that is already connected is reused as is; otherwise it is connected
                // by uid and started with the record's view credentials.
                if (!session.isSessionConnected()) {
                    session.connect(dev_uid);
                    session.start(0, deviceInfo.viewAccount, deviceInfo.viewPassword);
                }
            	
                break;
            }
        }
        
        deviceType  = bundle.getInt("iot_dev_type");
        Log.i("IOT", "Device type = " + deviceType);
        
        unitList = new ArrayList();
        short units = bundle.getShort("iot_dev_units");
        // units is read as a bit mask from bit 0 to 15, each set bit adding its index, so 0x0005
        // gives [0, 2]; bit 15 makes the short negative, but the mask keeps only the low bit after
        // the shift, so it still reads as set.
        for (int i = 0; i < 16; i++)
        	if (((units >> i) & 0x01) > 0) {
        		unitList.add(i);
        		Log.i("IOT", "Device unit " + i + " is available.");
        	}
        
        unitSpinner = (Spinner)findViewById(R.id.smart_power_plug_unit);
        
        // The spinner shows unitList directly, so spinner position n means unit unitList.get(n).
        ArrayAdapter adapter = new ArrayAdapter<Integer>(this, R.layout.iot_spinner_unit_label, unitList);
        adapter.setDropDownViewResource(R.layout.iot_spinner_unit_item);
        
        unitSpinner.setAdapter(adapter);
        unitSpinner.setOnItemSelectedListener(this);
        
        // Only deviceType 1 gets the find button and the time control section; for other types
        // findButton stays null and never equals a clicked view in onClick.
        if (deviceType == 1) {
	        findButton = (Button)findViewById(R.id.smart_power_plug_find);
	        findButton.setVisibility(View.VISIBLE);
	        findButton.setOnClickListener(this);
	        
	        findViewById(R.id.smart_power_plug_time_controll_container).setVisibility(View.VISIBLE);
        }
        
        removeButton = (Button)findViewById(R.id.smart_power_plug_remove);
        removeButton.setOnClickListener(this);
        
        nicknameInput = (EditText)findViewById(R.id.smart_power_plug_nickname);
        
        setNicknameButton = (Button)findViewById(R.id.smart_power_plug_set_nickname);
        setNicknameButton.setOnClickListener(this);
        
        directOnRadio = (RadioButton)findViewById(R.id.smart_power_plug_direct_control_on);
        directOnRadio.setOnClickListener(this);
        directOffRadio = (RadioButton)findViewById(R.id.smart_power_plug_direct_control_off);
        directOffRadio.setOnClickListener(this);
        
        timeEnableRadio = (RadioButton)findViewById(R.id.smart_power_plug_time_enable);
        timeDisableRadio = (RadioButton)findViewById(R.id.smart_power_plug_time_disable);
        
        timeStartView = (TextView)findViewById(R.id.smart_power_plug_time_start);
        timeStartView.setOnClickListener(this);
        
        timeEndView = (TextView)findViewById(R.id.smart_power_plug_time_end);
        timeEndView.setOnClickListener(this);
        
        setValueButton = (Button)findViewById(R.id.smart_power_plug_set_value);
        // Both buttons span the screen width, with a height of 170/1280 of it; multiplying first
        // keeps integer precision, e.g. 720 * 170 / 1280 = 95.
        ViewGroup.LayoutParams lp = setValueButton.getLayoutParams();
        lp.width = IOTCamViewer.screenWidth;
        lp.height = IOTCamViewer.screenWidth * 170 / 1280;
        setValueButton.setOnClickListener(this);
        
        backButton = (ImageButton)findViewById(R.id.smart_power_plug_back);
        lp = backButton.getLayoutParams();
        lp.width = IOTCamViewer.screenWidth;
        lp.height = IOTCamViewer.screenWidth * 170 / 1280;
        backButton.setOnClickListener(this);
        
        progressContainer = (ViewGroup)findViewById(R.id.smart_power_plug_progressbar_container);
        // onTouch returns true, so touches landing on the overlay are consumed while it is shown.
        progressContainer.setOnTouchListener(this);
    }
    
	Spinner unitSpinner;
	private Button findButton;

	private Button removeButton;
	
	private EditText nicknameInput;
//	unit nickname
	private Button setNicknameButton;

	RadioButton directOnRadio;
	RadioButton directOffRadio;

	RadioButton timeEnableRadio;
	RadioButton timeDisableRadio;

	TextView timeStartView;
	TextView timeEndView;
	
	/**
	 * directState guards the on/off radios so that clicking the state already in force sends
	 * nothing; timeEnabled is copied from the enable radio when a schedule is sent.
	 */
	boolean directState, timeEnabled, unitReady;
	
	/**
	 * Schedule times in 24-hour form; they start at 0, so the pickers open at 00:00 until a time
	 * is chosen.
	 */
	int startHour, startMinute, endHour, endMinute;
	
	private Button setValueButton;

	private ImageButton backButton;
	
	/**
	 * Clicks are matched against the stored views with equals; each device command needs a session
	 * and sets its pending action before sending, so the overlay is already up when a reply
	 * arrives.
	 */
	public void onClick(View v) {
		if (v.equals(findButton)) {
            if (session != null) {
	    		setPendingAction(1);
	            session.sendIOCtrl(0,
	            		-16776702,
	            		AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(1, selectedUnit, 23, 0, 0, 0, 0));
            }
		} else if (v.equals(removeButton)) {
            if (session != null) {
        		setPendingAction(2);
	    		// deviceType 2 and 1 use different message types and command codes for the same
	    		// remove action.
	    		if (deviceType == 2)
		            session.sendIOCtrl(0,
		            		-16777146,
		            		AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(1, selectedUnit, 8, 0, 0, 0, 0));
	    		else if (deviceType == 1)
		            session.sendIOCtrl(0,
		            		-16776702,
		            		AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(1, selectedUnit, 13, 0, 0, 0, 0));
            }
		} else if (v.equals(setNicknameButton)) {
			((IOTCamViewer)getApplication()).saveNickname(deviceInfo.uid, 1, selectedUnit, nicknameInput.getText().toString());
			
			// The nickname is saved locally under the uid, 1 and the selected unit, with no
			// command and so no pending action; the keyboard is then closed and a done toast
			// shown.
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);

			
		    Toast t = ToastUtils.makeToast(this,
		    		R.string.iot_done, Toast.LENGTH_SHORT);
		    t.show();
		} else if (v.equals(directOnRadio)) {
    		// Sent only when the plug is not already on; type 2 has separate codes for on and off,
    		// while type 1 uses one code with 1 or 0 as its value.
    		if ((session != null) && !directState) {
        		setPendingAction(3);
	    		if (deviceType == 2)
		            session.sendIOCtrl(0,
		            		-16777146,
		            		AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(1, selectedUnit, 2, 0, 0, 0, 0));
	    		else if (deviceType == 1)
		            session.sendIOCtrl(0,
		            		-16776702,
		            		AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(1, selectedUnit, 10, 1, 0, 0, 0));
    		}
		} else if (v.equals(directOffRadio)) {
    		if ((session != null) && directState) {
        		setPendingAction(3);
	    		if (deviceType == 2)
		            session.sendIOCtrl(0,
		            		-16777146,
		            		AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(1, selectedUnit, 1, 0, 0, 0, 0));
	    		else if (deviceType == 1)
		            session.sendIOCtrl(0,
		            		-16776702,
		            		AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(1, selectedUnit, 10, 0, 0, 0, 0));
    		}
		} else if (v.equals(timeStartView)) {
			// timePickTarget tells onTimeSet which pair of fields the result belongs to; the
			// dialog is in 24-hour mode and opens at the stored start time.
			timePickTarget = 1;
	        new TimePickerDialog(this, this, startHour, startMinute, true).show();
		} else if (v.equals(timeEndView)) {
			timePickTarget = 2;
	        new TimePickerDialog(this, this, endHour, endMinute, true).show();
		} else if (v.equals(setValueButton)) {
            if (session != null) {
        		setPendingAction(5);
            	// The times sent are the stored hour and minute fields, not the text in the views.
            	timeEnabled = timeEnableRadio.isChecked();
	            session.sendIOCtrl(0,
	            		-16777138,
	            		AVIOCTRLDEFs.time_control_t.parseContent(1, selectedUnit, timeEnabled, startHour, startMinute, endHour, endMinute));
            }
		} else if (v.equals(backButton)) {
            finish();
		}
	}

	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		Log.i("IOT", "Position " + position + " is selected!");
		
        // Maps the spinner position to a unit number, e.g. unitList [0, 2] and position 1 give
        // unit 2; a Spinner also reports its first item after the adapter is set, so the first
        // unit is queried at startup.
        selectedUnit = (Integer)unitList.get(position);
        if (session != null) {
        	setPendingAction(4);
	        session.sendIOCtrl(0,
	        		-16777137,
	        		AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(1, selectedUnit, 0, 0, 0, 0, 0));
        }
        // The stored nickname for the unit replaces the text box whether or not a session exists.
        nicknameInput.setText(((IOTCamViewer)getApplication()).getNickname(deviceInfo.uid, 1, selectedUnit));
	}

	public void onNothingSelected(AdapterView parent) {
	}
	
	/**
	 * Built with this activity; receiveIOCtrlData sends replies to it and the overlay timeout is
	 * posted on it.
	 */
	Handler handler = new SmartPowerPlugHandler(this);

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType,
			byte[] data) {
        // Replies from any other session are dropped. what carries the message type, and the
        // bundle carries the channel and payload.
        if (session == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", avChannel);
            bundle.putByteArray("data", data);

            Message message = new Message();
            message.what = avIOCtrlMsgType;
            message.setData(bundle);

            handler.sendMessage(message);
        }
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops replies from reaching this closed screen; the session itself is not
        // disconnected here.
        if (session!=null)
        {
            session.unregisterIOTCListener(this);
        }
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	private ViewGroup progressContainer;

	protected void onPause() 
	{
		super.onPause();
		// Drops any run of pollTask queued on handler while the screen is paused; onResume runs it
		// again at once.
		handler.removeCallbacks( pollTask );
	}

	protected void onResume() 
	{
		super.onResume();
		pollTask.run();
	}

	Runnable pollTask = new SmartPowerPlugPollTask(this);

	static String formatTime(int hour, int minute) {
		// Zero-pads both fields, e.g. 7 and 5 give "07:05".
		return String.format("%02d:%02d", hour, minute);
	}
	
	private int timePickTarget;
	
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Target 1 is the start time and 2 the end time; any other value is ignored.
		switch (timePickTarget) {
		case 1:
			startHour = hourOfDay;
			startMinute = minute;
			timeStartView.setText(formatTime(hourOfDay, minute));
			break;
		case 2:
			endHour = hourOfDay;
			endMinute = minute;
			timeEndView.setText(formatTime(hourOfDay, minute));
			break;
			default:
				break;
		}
	}
}
