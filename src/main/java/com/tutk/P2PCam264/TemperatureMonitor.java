/*
 * Screen for one temperature sensor unit of a device, reached through a camera session taken from
 * the shared list in MainActivity. It finds the device record and session from the intent ids and
 * lists the unit numbers from iot_ext_units. It sends find, remove, alarm on/off, threshold and
 * unit query commands, all with the same message type and 14 as first content argument. Each
 * command records a pending action number and shows a progress overlay that absorbs touches, with
 * a delayed task queued for 25 seconds later. Session replies go to a handler built with this
 * activity, as are the timeout and poll tasks.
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;
import java.util.List;

public class TemperatureMonitor extends Activity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, IRegisterIOTCListener {
	
	DeviceInfo deviceInfo = null;
	CameraSession session = null;
	
	/**
	 * 0 for none, else 1 unit query, 2 alarm toggle, 3 find, 4 remove, 6 thresholds.
	 */
	int pendingAction;
	private Runnable hideProgressTask = new TemperatureTimeoutRunnable(this);
	
    void setPendingAction( int action )
    {
    	// Passing 0 clears the number without hiding the overlay.
    	this.pendingAction = action;
        if ( pendingAction != 0 )
            setProgressVisible( true );
    }

    // Ends the pending action if it is the given one and hides the progress overlay.
    void clearPendingAction( int action )
    {
        // A clear for an action other than the pending one changes nothing, so the overlay stays
        // up for the command still outstanding.
        if ( pendingAction != 0 && pendingAction == action ) {
            pendingAction = 0;
            setProgressVisible( false );
        }
    }
    
    private void setProgressVisible( boolean visible )
    {
    	// Cancelling first restarts the 25000 ms timer on each show and keeps it from running
    	// after a hide.
    	if (hideProgressTask != null)
    		handler.removeCallbacks(hideProgressTask);
    	
    	progressContainer.setVisibility( visible ? View.VISIBLE : View.GONE );
        if ( visible )
        	handler.postDelayed(hideProgressTask, 25000);
    }

    List unitList;
    ArrayList extUnitList;
    int selectedUnit;
	
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.temperature_monitor);

        Bundle bundle = getIntent().getExtras();
        String dev_uuid = bundle.getString("dev_uuid");
        String dev_uid = bundle.getString("dev_uid");

        // The record is found first because start needs its viewAccount and viewPassword; both ids
        // compare ignoring case.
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
            	
            	// Registered before any command is sent so replies reach receiveIOCtrlData;
            	// onDestroy unregisters.
            	session.registerIOTCListener(this);
            	
                if (!session.isSessionConnected()) {
                    session.connect(dev_uid);
                    session.start(0, deviceInfo.viewAccount, deviceInfo.viewPassword);
                }
            	
                break;
            }
        }
        
        // Bits 0 to 15 of iot_dev_units become unitList, e.g. 0x0009 gives [0, 3]; the spinner and
        // unit lookups here use extUnitList.
        unitList = new ArrayList();
        short units = bundle.getShort("iot_dev_units");
        for (int i = 0; i < 16; i++)
        	if (((units >> i) & 0x01) > 0) {
        		unitList.add(i);
        		Log.i("IOT", "Device unit " + i + " is available.");
        	}
        
        // With a non-empty list its first entry is the initial unit, e.g. [3, 5] gives 3; an empty
        // list leaves selectedUnit at 0.
        extUnitList = bundle.getIntegerArrayList("iot_ext_units");
        if (extUnitList.size() > 0)
        	selectedUnit = (Integer)extUnitList.get(0);
        
        unitSpinner = (Spinner)findViewById(R.id.temperature_monitor_unit);
        
        ArrayAdapter adapter = new ArrayAdapter<Integer>(this, R.layout.iot_spinner_unit_label, extUnitList);
        adapter.setDropDownViewResource(R.layout.iot_spinner_unit_item);
        
        unitSpinner.setAdapter(adapter);
        unitSpinner.setOnItemSelectedListener(this);
        
        // The find button is shown for every device on this screen.
        findButton = (Button)findViewById(R.id.temperature_monitor_find);
        findButton.setVisibility(View.VISIBLE);
        findButton.setOnClickListener(this);
        
        removeButton = (Button)findViewById(R.id.temperature_monitor_remove);
        removeButton.setOnClickListener(this);
        
        nicknameInput = (EditText)findViewById(R.id.temperature_monitor_nickname);
        
        setNicknameButton = (Button)findViewById(R.id.temperature_monitor_set_nickname);
        setNicknameButton.setOnClickListener(this);
        
        tempView = (TextView)findViewById(R.id.temperature_monitor_temp);
        
        alarmEnableRadio = (RadioButton)findViewById(R.id.temperature_monitor_alarm_enable);
        alarmEnableRadio.setOnClickListener(this);
        
        alarmDisableRadio = (RadioButton)findViewById(R.id.temperature_monitor_alarm_disable);
        alarmDisableRadio.setOnClickListener(this);
        
        thresholdHighInput = (EditText)findViewById(R.id.temperature_monitor_threshold_high);
        thresholdHighInput.addTextChangedListener(new HighThresholdWatcher(this));
        
        thresholdLowInput = (EditText)findViewById(R.id.temperature_monitor_threshold_low);
        thresholdLowInput.addTextChangedListener(new LowThresholdWatcher(this));
        
        setValueButton = (Button)findViewById(R.id.temperature_monitor_set_value);
        // Both buttons span the screen width at 170/1280 of it in height, e.g. 1080 * 170 / 1280 =
        // 143.
        ViewGroup.LayoutParams lp = setValueButton.getLayoutParams();
        lp.width = IOTCamViewer.screenWidth;
        lp.height = IOTCamViewer.screenWidth * 170 / 1280;
        setValueButton.setOnClickListener(this);
        
        backButton = (ImageButton)findViewById(R.id.temperature_monitor_back);
        lp = backButton.getLayoutParams();
        lp.width = IOTCamViewer.screenWidth;
        lp.height = IOTCamViewer.screenWidth * 170 / 1280;
        backButton.setOnClickListener(this);
        
        progressContainer = (ViewGroup)findViewById(R.id.temperature_monitor_progressbar_container);
        // onTouch returns true, so touches on the overlay are consumed while it is shown.
        progressContainer.setOnTouchListener(this);
    }
    
	Spinner unitSpinner;
	private Button findButton;

	private Button removeButton;
	
	private EditText nicknameInput;
//	unit nickname
	private Button setNicknameButton;

	TextView tempView;
	
	RadioButton alarmEnableRadio;
	RadioButton alarmDisableRadio;

	EditText thresholdHighInput;
	EditText thresholdLowInput;

	private Button setValueButton;

	private ImageButton backButton;
	/**
	 * Guards the alarm radios so that clicking the state already in force sends nothing.
	 */
	boolean alarmEnabled;
	
	/**
	 * Each device command needs a session and sets its pending action before sending, so the
	 * overlay is up when the reply arrives.
	 */
	public void onClick(View v) {
		if (v.equals(findButton)) {
            if (session != null) {
	    		setPendingAction(3);
	            session.sendIOCtrl(0,
	            		-16776702,
	            		AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(14, selectedUnit, 23, 0, 0, 0, 0));
            }
		} else if (v.equals(removeButton)) {
            if (session != null) {
	    		setPendingAction(4);
	            session.sendIOCtrl(0,
	            		-16776702,
	            		AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(14, selectedUnit, 13, 0, 0, 0, 0));
            }
		} else if (v.equals(setNicknameButton)) {
			((IOTCamViewer)getApplication()).saveNickname(deviceInfo.uid, 14, selectedUnit, nicknameInput.getText().toString());
			
			// The nickname is saved locally under the uid, 14 and the selected unit, with no
			// command and so no pending action; the keyboard is then closed and a done toast
			// shown.
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);

			
		    Toast t = ToastUtils.makeToast(this,
		    		R.string.iot_done, Toast.LENGTH_SHORT);
		    t.show();
		} else if (v.equals(alarmEnableRadio)) {
			// Value 1 comes from the enable radio and 0 from the disable one, both with code 26.
			if ((session != null) && !alarmEnabled) {
	    		setPendingAction(2);
	            session.sendIOCtrl(0,
	            		-16776702,
	            		AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(14, selectedUnit, 26, 1, 0, 0, 0));
			}
		} else if (v.equals(alarmDisableRadio)) {
			if ((session != null) && alarmEnabled) {
	    		setPendingAction(2);
	            session.sendIOCtrl(0,
	            		-16776702,
	            		AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(14, selectedUnit, 26, 0, 0, 0, 0));
			}
		} else if (v.equals(setValueButton)) {
			if (session != null) {
				// thresholds are sent in tenths of a degree, little endian
				short tHigh, tLow;
				try {
					// "23.5" becomes 235 and "-5.5" becomes -55; the cast truncates toward zero,
					// so "23.45" gives 234, and a value outside the short range wraps, e.g. 4000
					// gives -25536.
					tHigh = (short)(Float.parseFloat(thresholdHighInput.getText().toString()) * 10);
					tLow = (short)(Float.parseFloat(thresholdLowInput.getText().toString()) * 10);
				} catch (NumberFormatException e) {
					// An empty threshold, or a lone sign or point, is not sent.
					return;
				}
				
				// Each short splits into two bytes, which fill the four value slots high threshold
				// first, e.g. 235 gives 0xEB then 0x00.
				byte tH[] = Packet.shortToByteArray_Little(tHigh);
				byte tL[] = Packet.shortToByteArray_Little(tLow);
				
	    		// The pending action is set only after both values parse, so rejected input never
	    		// leaves the overlay up.
	    		setPendingAction(6);
	            session.sendIOCtrl(0,
	            		-16776702,
	            		AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(14, selectedUnit, 12, tH[0], tH[1], tL[0], tL[1]));
			}
		} else if (v.equals(backButton)) {
            finish();
		}
	}

	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		Log.i("IOT", "Position " + position + " is selected!");
		
        // Unit numbers come from extUnitList by position, e.g. [3, 5] and position 1 give unit 5;
        // the spinner's initial report of item 0 queries the first unit at startup.
        selectedUnit = (Integer)extUnitList.get(position);
        if (session != null) {
        	setPendingAction(1);
	        session.sendIOCtrl(0,
	        		-16776702,
	        		AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(14, selectedUnit, 27, 0, 0, 0, 0));
        }
        // Loads the stored nickname for the unit, whether or not a session exists.
        nicknameInput.setText(((IOTCamViewer)getApplication()).getNickname(deviceInfo.uid, 14, selectedUnit));
	}

	public void onNothingSelected(AdapterView parent) {
	}
	
	Handler handler = new TemperatureMonitorHandler(this);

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
        // Only replies from this screen's session are handed to the handler, with the message
        // type in what.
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

        // Stops replies from reaching this closed screen; the session is not disconnected here.
        if (session!=null)
        {
            session.unregisterIOTCListener(this);
        }
	}

	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	private ViewGroup progressContainer;

	protected void onPause() 
	{
		super.onPause();
		// Drops any run of pollTask queued on handler while paused; onResume runs it again at
		// once.
		handler.removeCallbacks( pollTask );
	}

	protected void onResume() 
	{
		super.onResume();
		pollTask.run();
	}

	Runnable pollTask = new TemperaturePollTask(this);
}
