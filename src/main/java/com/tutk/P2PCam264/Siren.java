/*
 * Drives one siren attached to a camera. It looks up the device record and the shared camera
 * session by the uid and uuid from the launch intent, lists the units set in a 16-bit mask, and
 * sends control requests for the chosen unit over that session. Each request shows a progress
 * overlay that hides itself after 25 seconds unless cleared sooner. Replies come in through the
 * IOTC listener callback, which only forwards them to handler as messages. The spinner sets
 * selectedUnit, which every later request and the nickname store use.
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
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

import java.util.ArrayList;
import java.util.List;

public class Siren extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, IRegisterIOTCListener, View.OnTouchListener{

	/**
	 * Set in onCreate to the entry of MainActivity.deviceList whose uid and uuid both match,
	 * ignoring case; stays null if none matches.
	 */
	DeviceInfo deviceInfo = null;
	/**
	 * Shared session taken from MainActivity.cameraList; stays null if no session matches, and
	 * most actions below skip sending in that case.
	 */
	CameraSession session = null;
	
	private Monitor monitor = null;
	private ViewGroup progressContainer;
	private Button setButton;
	private Button sirenOnButton;
	private Button removeButton;
	private EditText nicknameEdit;
	RadioButton alarmEnableRadio;
	RadioButton alarmDisableRadio;
	
	private Button locateButton;
	
	List units;
	Spinner unitSpinner;
	
    Runnable sirenOnRunnable = new SirenAlarmWarningTask(this);
	Button testButton;
	private ImageButton backButton;
	/**
	 * Unit number taken from the spinner's list, not the spinner position; 0 until the first
	 * selection.
	 */
	int selectedUnit;
	boolean sirenOn;
	boolean alarmEnabled;
	/**
	 * Code of the last request sent: 2 for alarm enable or disable, 4 for remove, 5 for test.
	 */
	int pendingCommand;
	
	Handler handler = new SirenMessageHandler(this); 
	
	private Runnable hideProgressTask = new SirenTimeoutTask(this);
	/**
	 * Removing the pending timeout first keeps at most one timeout queued, so a show always gets a
	 * full 25 seconds and a hide also stops an earlier timeout from firing.
	 */
	final void  setProgressVisible (boolean visible) {
		// cancel a pending timeout before showing or hiding again
		if(hideProgressTask != null){
 			handler.removeCallbacks(hideProgressTask);
		}
		progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible){  
	        handler.postDelayed(hideProgressTask, 25000);  
	    } 
	}
	
	@Override
	public void onClick(View view) {
				
		if(view.equals(sirenOnButton)){
			setProgressVisible(true);
			pendingCommand = 3;
			session.sendIOCtrl(0,  0xFF000202 , SMsgAVIoctrl_IOT_Cmd.parseContent(13, selectedUnit, 23, 0, 0, 0, 0));
		}
		else if(view.equals(removeButton)){
			
        	if(session != null) {
        		setProgressVisible(true);
        		pendingCommand = 4;
        		// Remove request for the selected unit; the overlay stays up until a reply or the
        		// timeout clears it.
        		session.sendIOCtrl(0,  0xFF000202 , SMsgAVIoctrl_IOT_Cmd.parseContent(13, selectedUnit, 13, 0, 0, 0, 0));
        	}
		}
		else if (view.equals(setButton)){
			
			((IOTCamViewer)getApplication()).saveNickname(deviceInfo.uid, 13, selectedUnit, nicknameEdit.getText().toString());
			// Closes the soft keyboard once the nickname is stored. The nickname is stored by uid
			// and unit, so it does not need the session.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0); 
			
			ToastUtils.makeToast(this, R.string.iot_done, Toast.LENGTH_SHORT).show();
			
		}
		else if (view.equals(testButton)){
			if(session != null){
		        setProgressVisible(true);
				pendingCommand = 5;
				// The value sent is the opposite of sirenOn: with sirenOn false this sends 1, with
				// sirenOn true it sends 0.
				session.sendIOCtrl(0, 0xFF000202 , SMsgAVIoctrl_IOT_Cmd.parseContent(13, selectedUnit, 10, sirenOn ? 0 : 1, 0, 0, 0));
			}
		}
		else if (view.equals(alarmEnableRadio)){
			
			// Only sends when the state would change, so tapping the radio that is already checked
			// sends nothing.
			if(session != null && !alarmEnabled){
				
				setProgressVisible(true);
				pendingCommand = 2;
				session.sendIOCtrl(0,  0xFF000202 , SMsgAVIoctrl_IOT_Cmd.parseContent(13, selectedUnit, 26, 1, 0, 0, 0));
			}
		}
		else if (view.equals(alarmDisableRadio)){
			
			if(session != null && alarmEnabled){
				
				setProgressVisible(true);
				pendingCommand = 2;
				session.sendIOCtrl(0,  0xFF000202 , SMsgAVIoctrl_IOT_Cmd.parseContent(13, selectedUnit, 26, 0, 0, 0, 0));
			}
		}
		else if (view.equals(locateButton)){
			
			if(session != null){
				
				setProgressVisible(true);
				// Uses a different message type from the other buttons and leaves pendingCommand
				// unchanged.
				session.sendIOCtrl(0,  0xFF00004D , SMsgAVIoctrl_IOT_Cmd.parseContent(13, selectedUnit, 0, 0, 0, 0, 0));
			}
		}else if(view.equals(backButton)){
			// Sends the same request the test button sends when sirenOn is true, value 0, before
			// the screen closes.
			if(session != null)
				session.sendIOCtrl(0,  0xFF000202 , SMsgAVIoctrl_IOT_Cmd.parseContent(13, selectedUnit, 10, 0, 0, 0, 0));
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.siren);
		
		Bundle extras = getIntent().getExtras();
		
		String uuid = extras.getString("dev_uuid");
		String uid = extras.getString("dev_uid");
		
		// Both uid and uuid must match. A device with the same uid but a different uuid is
		// skipped.
		for(DeviceInfo info : (List<DeviceInfo>) MainActivity.deviceList){
			
			if(uid.equalsIgnoreCase(info.uid) && uuid.equalsIgnoreCase(info.uuid)) {
				
				deviceInfo = info;
				break;
			}
		}
		
		for(CameraSession ses : (List<CameraSession>) MainActivity.cameraList){
			
			if(uuid.equalsIgnoreCase(ses.getUuid()) && uid.equalsIgnoreCase(ses.getUid())){
				
				session = ses;
				// The listener is registered before connect and start, so replies on this session
				// reach receiveIOCtrlData from the first request on.
				session.registerIOTCListener(this);
				
	            // A session that is already connected is reused as is, because other screens share
	            // it.
	            if (session.isSessionConnected() == false) {
	                session.connect(uid);
	                session.start(0, deviceInfo.viewAccount, deviceInfo.viewPassword);
	            } 
	            
	            break;
			}
		}
		
        units = new ArrayList();
        
        short unitmask = extras.getShort("iot_dev_units");
        
        for(int i = 0; i < 16; ++i){
        	
        	// Each set bit i in the mask adds unit i. For example, a mask of 5 (bits 0 and 2)
        	// gives units [0, 2].
        	if(((unitmask >> i) & 0x1) > 0){
        		
        		units.add(Integer.valueOf(i));
        		
        		Log.i("IOT", "Device unit " + i + " is available.");
        	}
        }
        
        monitor = (Monitor) findViewById(R.id.monitor);
        
        // Full screen width with a 16:9 height using integer division. For example, width 1080
        // gives 1080 * 9 / 16 = 607.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(IOTCamViewer.screenWidth, IOTCamViewer.screenWidth * 9/16);
        
        monitor.setLayoutParams(params);
        monitor.setMaxZoom(1.f);
        
        monitor.disallowParentInterceptTouchEvent(true);
        
        unitSpinner = (Spinner) findViewById(R.id.siren_unit);
        
		ArrayAdapter adapter = new ArrayAdapter<Integer>(this, R.layout.iot_spinner_unit_label, units);
		
		adapter.setDropDownViewResource(R.layout.iot_spinner_unit_item);
		
		unitSpinner.setAdapter(adapter);
		
		unitSpinner.setOnItemSelectedListener(this);

		removeButton = (Button) findViewById(R.id.siren_remove);
        removeButton.setOnClickListener(this);
        
        nicknameEdit = (EditText) findViewById(R.id.siren_nickname);
    
        setButton= (Button) findViewById(R.id.siren_set);
        setButton.setOnClickListener(this);
        
        testButton = (Button) findViewById(R.id.siren_test);
        testButton.setOnClickListener(this);
        // At this point sirenOn still holds its default false, so the label starts as the off
        // text.
        testButton.setText(sirenOn ? R.string.iot_status_on_txt : R.string.iot_status_off_txt);
        
        
        alarmEnableRadio = (RadioButton) findViewById(R.id.pir_controller_alarm_enable);
        alarmEnableRadio.setOnClickListener(this);
        
        alarmDisableRadio = (RadioButton) findViewById(R.id.pir_controller_alarm_disable);
        alarmDisableRadio.setOnClickListener(this);
        
        locateButton = (Button) findViewById(R.id.pir_controller_locate);
        locateButton.getLayoutParams().width = IOTCamViewer.screenWidth;
    	// Height scales 170 out of 1280 of the screen width. For example, width 1080 gives 183600
    	// / 1280 = 143.
    	locateButton.getLayoutParams().height = IOTCamViewer.screenWidth * 170 / 1280;
        

        locateButton.setOnClickListener(this);   
        
        backButton = (ImageButton) findViewById(R.id.siren_back);
        backButton.getLayoutParams().width = IOTCamViewer.screenWidth;
    	backButton.getLayoutParams().height = IOTCamViewer.screenWidth * 170 / 1280;
        backButton.setOnClickListener(this);      
        progressContainer = (ViewGroup) findViewById(R.id.siren_progressbar_container);
        // onTouch returns true, so the overlay absorbs taps and the controls under it cannot be
        // used while it shows.
        progressContainer.setOnTouchListener(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(session != null) {
			
			// Stops the shared session from calling back into this finished screen. The session
			// itself stays open for others.
			session.unregisterIOTCListener(this);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView adapterView, View view,
			int position, long id) {
		
		Log.i("IOT", "Position " + position + " is selected!");
		
		// Maps the spinner position to the unit number. With units [0, 2], position 1 selects unit
		// 2.
		selectedUnit = ((Integer)units.get(position)).intValue();
    	
    	if(session != null) {
    		
    		setProgressVisible(true);
    		
    		// Queries the newly chosen unit's state. Spinner also reports its initial selection,
    		// so this runs once when the screen opens.
    		session.sendIOCtrl(0, 0xFF000203, SMsgAVIoctrl_IOT_Cmd.parseContent(13, selectedUnit, 0, 0, 0, 0, 0));	
    	}
    	
    	// Loads the stored nickname for this device and unit into the edit box, replacing any text
    	// typed for the previous unit.
    	nicknameEdit.setText(((IOTCamViewer)getApplication()).getNickname(deviceInfo.uid, 13, selectedUnit));
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView adapterView) {
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		
		super.onResume();

	}

	/* (non-Javadoc)
	 * @see com.tutk.IOTC.IRegisterIOTCListener#receiveChannelInfo(com.tutk.IOTC.Camera, int, int)
	 */
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	/* (non-Javadoc)
	 * @see com.tutk.IOTC.IRegisterIOTCListener#receiveFrameData(com.tutk.IOTC.Camera, int, android.graphics.Bitmap)
	 */
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {	
	}

	/* (non-Javadoc)
	 * @see com.tutk.IOTC.IRegisterIOTCListener#receiveFrameInfo(com.tutk.IOTC.Camera, int, long, int, int, int, int)
	 */
	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	/* (non-Javadoc)
	 * @see com.tutk.IOTC.IRegisterIOTCListener#receiveIOCtrlData(com.tutk.IOTC.Camera, int, int, byte[])
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
		
		// Replies from other cameras are ignored. A matching reply is packed with its channel and
		// data into a Message whose what is the reply type, and handled by handler rather than
		// here.
		if (session == camera){
		
			Bundle bundle = new Bundle();
			
			bundle.putInt("sessionChannel", avChannel);
			bundle.putByteArray("data", data);
			
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			
			handler.sendMessage(msg);
		}
	}

	/* (non-Javadoc)
	 * @see com.tutk.IOTC.IRegisterIOTCListener#receiveSessionInfo(com.tutk.IOTC.Camera, int)
	 */
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		
		// Consumes every touch on the progress overlay so it never passes through to the views
		// behind it.
		return true;
	}
}
