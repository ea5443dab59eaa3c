/*
 * Activity screen for one sensor unit on a camera session, which shows its thermal and humidity
 * readings and sends it commands. onCreate resolves the device and session from the intent's uuid
 * and uid, connecting the session if needed, and turns a 16-bit unit mask from the extras into the
 * spinner's list. Each command goes out as one IOT message carrying 4 and the selected unitId.
 * Before it is sent, setPendingRequest records a flag and shows a 25-second progress overlay.
 * finishPendingRequest clears the flag and hides the overlay only when the finishing flag matches
 * the one pending. Replies are posted to messageHandler, and statusQueryTask runs while the
 * activity is resumed.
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

import java.util.ArrayList;
import java.util.List;

public class ThermalHumidityDetector extends Activity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, IRegisterIOTCListener {

	// Pending request flag
	private static final int FLAG_UNIT_STATUS = 1;
	private static final int FLAG_ADD_UNIT = 3;
	private static final int FLAG_REMOVE_UNIT = 4;
	private static final int FLAG_ALARM_ON_OFF = 2;
	private static final int FLAG_ALARM_THRESHOLD = 6;

	DeviceInfo device = null;
	CameraSession session = null;
	Spinner unitSpinner;
	List unitList;
	int unitId;
	private Button findButton;
	private Button removeButton;
	private Button setNicknameButton;
	private EditText nicknameEdit;
	TextView thermalText;
	TextView humidityText;
	RadioButton alarmEnableButton;
	RadioButton alarmDisableButton;
	EditText thermalThresholdEdit;
	EditText humidityThresholdEdit;
	private Button setValueButton;
	boolean alarmEnabled;
	private ImageButton backButton;
	int pendingRequest;
	private ViewGroup progressContainer;

	String thermalFormat;
	String humidityFormat;

	private Runnable hideProgressTask = new ThermalHumidityTimeoutRunnable(this);

	/**
	 * Each show cancels any earlier timeout and starts a fresh 25000 ms one.
	 */
	private void setProgressVisible(boolean visible) {
		if (hideProgressTask != null) {
			messageHandler.removeCallbacks(hideProgressTask);
		}
		progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			messageHandler.postDelayed(hideProgressTask, 25000L);
		}
	}

	/**
	 * A flag of 0 clears the pending request without showing or hiding the overlay.
	 */
	private void setPendingRequest(int flag) {
		pendingRequest = flag;
		if (pendingRequest != 0) {
			setProgressVisible(true);
		}
	}

	static void hideProgress(ThermalHumidityDetector detector) {
		detector.setProgressVisible(false);
	}

	// Clears the pending request and hides the progress only if it matches the given flag
	static void finishPendingRequest(ThermalHumidityDetector detector, int flag) {
		// A mismatched flag leaves everything as is. For example, with 6 pending, a call with 4
		// keeps the overlay visible.
		if (detector.pendingRequest != 0 && detector.pendingRequest == flag) {
			detector.pendingRequest = 0;
			detector.setProgressVisible(false);
		}
	}

	static void startStatusPoll(ThermalHumidityDetector detector) {
		// Uses request flag 5, which has no named constant in this class.
		detector.setPendingRequest(5);
	}

	@Override
	public void onClick(View view) {
		// Every command below puts 4 and the current unitId in the first two fields. The third
		// field selects the command.
		if (view.equals(findButton)) {
			if (session != null) {
				setPendingRequest(FLAG_ADD_UNIT);
				session.sendIOCtrl(
						0,
						-16776702,
						AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(4, unitId, 0x17, 0, 0, 0, 0));
			}
		} else if (view.equals(removeButton)) {
			if (session != null) {
				setPendingRequest(FLAG_REMOVE_UNIT);
				session.sendIOCtrl(
						0,
						-16776702,
						AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(4, unitId, 13, 0, 0, 0, 0));
			}
		} else if (view.equals(setNicknameButton)) {
			((IOTCamViewer)getApplication()).saveNickname(device.uid, 4, unitId, nicknameEdit.getText().toString());
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
			ToastUtils.makeToast(this, R.string.iot_done, Toast.LENGTH_SHORT).show();
		} else if (view.equals(alarmEnableButton)) {
			if (session != null) {
				// A command is sent only when the tapped state differs from alarmEnabled.
				// alarmEnabled itself is not changed here.
				if (!alarmEnabled) {
					setPendingRequest(FLAG_ALARM_ON_OFF);
					session.sendIOCtrl(
							0,
							-16776702,
							AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd
									.parseContent(4, unitId, 0x1a, 1, 0, 0, 0));
				}
			}
		} else if (view.equals(alarmDisableButton)) {
			if (session != null) {
				if (alarmEnabled) {
					setPendingRequest(FLAG_ALARM_ON_OFF);
					session.sendIOCtrl(
							0,
							-16776702,
							AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd
									.parseContent(4, unitId, 0x1a, 0, 0, 0, 0));
				}
			}
		} else if (view.equals(setValueButton)) {
			if (session != null) {
				int thermalThreshold, humidityThreshold;
				try {
					// Both values are parsed before the pending flag is set, so bad input returns
					// without showing the overlay. For example, "30" and "70" send fields 0xc, 30,
					// 70.
					thermalThreshold = Integer.parseInt(thermalThresholdEdit.getText().toString());
					humidityThreshold = Integer.parseInt(humidityThresholdEdit.getText().toString());
				} catch (NumberFormatException e) {
					// An empty threshold, or a lone sign, is not sent.
					return;
				}
				setPendingRequest(FLAG_ALARM_THRESHOLD);
				session.sendIOCtrl(
						0,
						-16776702,
						AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd
								.parseContent(4, unitId, 0xc, thermalThreshold, humidityThreshold, 0, 0));
			}
		} else if (view.equals(backButton)) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thermal_humidity);
		
		Bundle bundle = getIntent().getExtras();
		String did = bundle.getString("dev_uuid");
		String uid = bundle.getString("dev_uid");
		// The loop variable is scoped to this loop. In the session loop below, device refers to
		// the field set here.
		for (DeviceInfo device : (List<DeviceInfo>) MainActivity.deviceList) {
			if (uid.equalsIgnoreCase(device.uid) && did.equalsIgnoreCase(device.uuid)) {
				this.device = device;
				break;
			}
		}
		for (CameraSession session : (List<CameraSession>) MainActivity.cameraList) {
			if (!did.equalsIgnoreCase(session.getUuid()) || !uid.equalsIgnoreCase(session.getUid())) {
				continue;
			}
			this.session = session;
			this.session.registerIOTCListener(this);
			// A session that is not connected is connected and started with the matched device's
			// view account and password.
			if (!this.session.isSessionConnected()) {
				this.session.connect(uid);
				this.session.start(0, device.viewAccount, device.viewPassword);
			}
			break;
		}

		unitList = new ArrayList();
		short units = bundle.getShort("iot_dev_units");
		// Each set bit i of the mask adds unit i. For example, a mask of 0x0005 lists units 0 and
		// 2. Bit 15 also works: its sign extension still leaves the shifted low bit at 1.
		for (int i = 0; i < 16; i++) {
			if (((units >> i) & 1) > 0) {
				unitList.add(i);
				Log.i("IOT", "Device unit " + i + " is available.");
			}
		}

		unitSpinner = (Spinner) findViewById(R.id.thermal_humidity_unit);
		ArrayAdapter aa = new ArrayAdapter(this, R.layout.iot_spinner_unit_label, unitList);
		aa.setDropDownViewResource(R.layout.iot_spinner_unit_item);
		unitSpinner.setAdapter(aa);
		// A Spinner reports its initial selection as well, so the first listed unit is queried
		// once the screen is laid out.
		unitSpinner.setOnItemSelectedListener(this);

		findButton = (Button) findViewById(R.id.thermal_humidity_find);
		findButton.setVisibility(View.VISIBLE);
		findButton.setOnClickListener(this);
		removeButton = (Button) findViewById(R.id.thermal_humidity_remove);
		removeButton.setOnClickListener(this);
		nicknameEdit = (EditText) findViewById(R.id.thermal_humidity_nickname);
		setNicknameButton = (Button) findViewById(R.id.thermal_humidity_set_nickname);
		setNicknameButton.setOnClickListener(this);

		thermalText = (TextView) findViewById(R.id.thermal_humidity_thermal);
		humidityText = (TextView) findViewById(R.id.thermal_humidity_humidity);

		alarmEnableButton = (RadioButton) findViewById(R.id.thermal_humidity_alarm_enable);
		alarmEnableButton.setOnClickListener(this);
		alarmDisableButton = (RadioButton) findViewById(R.id.thermal_humidity_alarm_disable);
		alarmDisableButton.setOnClickListener(this);
		thermalThresholdEdit = (EditText) findViewById(R.id.thermal_humidity_thermal_threshold);
		humidityThresholdEdit = (EditText) findViewById(R.id.thermal_humidity_humidity_threshold);
		setValueButton = (Button) findViewById(R.id.thermal_humidity_set_value);
		setValueButton.getLayoutParams().width = IOTCamViewer.screenWidth;
		// For example, a 1080-pixel screen gives a height of 1080*170/1280 = 143.
		setValueButton.getLayoutParams().height = IOTCamViewer.screenWidth * 170 / 1280;
		setValueButton.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.thermal_humidity_back);
		backButton.getLayoutParams().width = IOTCamViewer.screenWidth;
		backButton.getLayoutParams().height = IOTCamViewer.screenWidth * 170 / 1280;
		backButton.setOnClickListener(this);

		progressContainer = (ViewGroup) findViewById(R.id.thermal_humidity_progressbar_container);
		progressContainer.setOnTouchListener(this);

		// Each format string takes two placeholders for thermal and one for humidity. In
		// humidityFormat, %% prints a literal percent sign.
		thermalFormat = getResources().getString(R.string.iot_thermal_field_txt) + " %s℃ / %s℉";
		humidityFormat = getResources().getString(R.string.iot_humidity_field_txt) + " %s%%";

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (session != null) {
			session.unregisterIOTCListener(this);
		}
	}
	
	@Override
	public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
		Log.i("IOT", "Position " + position + " is selected!");
		// Changing the selection switches every later command to the new unit. It also sends a
		// status query under FLAG_UNIT_STATUS and loads that unit's saved nickname.
		unitId = (Integer) unitList.get(position);
		if (session != null) {
			setPendingRequest(FLAG_UNIT_STATUS);
			session.sendIOCtrl(
					0,
					-16776702,
					AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(4, unitId, 0x1b, 0, 0, 0, 0));
		}
		nicknameEdit.setText(((IOTCamViewer)getApplication()).getNickname(device.uid, 4, unitId));
	}

	@Override
	public void onNothingSelected(AdapterView adapterView) {
	}

	/**
	 * Field initializers run in textual order, so messageHandler and statusQueryTask exist before
	 * onCreate runs.
	 */
	Handler messageHandler = new HumidityMessageHandler(this);

	@Override
	protected void onPause() {
		super.onPause();
		// Removes any run of statusQueryTask still queued on messageHandler, so it does not run
		// while paused.
		messageHandler.removeCallbacks(statusQueryTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs the task at once on every resume, including the first one after onCreate.
		statusQueryTask.run();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes all touches on the overlay, blocking input while a request is pending.
		return true;
	}

	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel, int avChannel) {
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
		// Only callbacks from this screen's own session are forwarded. Each one is passed as a
		// Message keyed by its message type.
		if (session != camera) {
			return;
		}
		Bundle bundle = new Bundle();
        bundle.putInt("sessionChannel", sessionChannel);
        bundle.putByteArray("data", data);
		Message msg = new Message();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	Runnable statusQueryTask = new ThermalHumidityPollTask(this);

}
