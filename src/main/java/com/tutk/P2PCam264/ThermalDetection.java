/*
 * Activity screen that reads and changes two temperature thresholds on a camera session. onCreate
 * finds the session whose uuid and uid match the intent extras, registers as its listener, shows a
 * progress overlay and sends two status queries. The enable and apply buttons record a pending
 * command, show the overlay and send one request per threshold under two message types. Replies
 * come in through receiveIOCtrlData and are passed on to messageHandler. The static helpers take
 * the activity as an argument, so they can refill the form from the fields or hide the overlay,
 * which also hides itself after five seconds.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.List;

public class ThermalDetection extends Activity implements
		View.OnClickListener, View.OnTouchListener, IRegisterIOTCListener {

	// Flag
	private static final int FLAG_REFRESH = 0;
	private static final int FLAG_SET_THRESHOLD = 1;
	private static final int FLAG_ENABLE = 2;
	private static final int FLAG_DISABLE = 3;
	
	boolean motionAlarmOn;
	boolean detectionEnabled;
	boolean pendingEnable;
	boolean pendingDisable;
	int pendingCommand;
	ViewGroup settingsPanel;
	Button enableButton;
	EditText highTempEdit;
	EditText lowTempEdit;
	ImageButton celsiusButton;
	ImageButton fahrenheitButton;
	int highThreshold;
	int lowThreshold;
	ViewGroup footerPanel;
	private ImageButton applyButton;
    private ImageButton backButton;
	private ViewGroup progressContainer;
	private Handler messageHandler;

	private CameraSession session = null;
	
	private Runnable hideProgressTask = new ThermalDetectionStatusRunnable(this);
	
	/**
	 * Any earlier auto-hide is cancelled first, so each call to show restarts a full 5000 ms
	 * window. messageHandler must already exist, which is why onCreate builds it before its first
	 * call here.
	 */
	final void setProgressVisible(boolean visible) {
		if (hideProgressTask != null) {
			messageHandler.removeCallbacks(hideProgressTask);
		}
		progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			messageHandler.postDelayed(hideProgressTask, 5000L);
		}
	}

	/**
	 * Also hides the progress overlay. When detection is on, the form is filled from the fields:
	 * celsiusButton is selected when motionAlarmOn is false, and the thresholds are written back
	 * as text, for example 40 and 0. When detection is off, both panels are removed from layout
	 * (GONE).
	 */
	static void refreshDetectionStatus(ThermalDetection detection) {
		detection.setProgressVisible(false);
		if (detection.detectionEnabled) {
			detection.enableButton.setText(R.string.motion_detection_disable_btn_txt);
			detection.celsiusButton.setSelected(!detection.motionAlarmOn);
			detection.fahrenheitButton.setSelected(detection.motionAlarmOn);
			detection.highTempEdit.setText(String.valueOf(detection.highThreshold));
			detection.lowTempEdit.setText(String.valueOf(detection.lowThreshold));
			detection.settingsPanel.setVisibility(View.VISIBLE);
			detection.footerPanel.setVisibility(View.VISIBLE);
		} else {
			detection.enableButton.setText(R.string.motion_detection_enable_btn_txt);
			detection.settingsPanel.setVisibility(View.GONE);
			detection.footerPanel.setVisibility(View.GONE);
		}
	}

	static void clearPendingFlags(ThermalDetection detection) {
		detection.pendingEnable = false;
		detection.pendingDisable = false;
	}

	static void hideProgress(ThermalDetection detection) {
		detection.setProgressVisible(false);
	}

	@Override
	public void onClick(View view) {
		// Disabling sends zeros for all three values under both message types. Enabling sends the
		// current unit flag, 1, and the stored high and low thresholds.
		if (view.equals(enableButton)) {
			if (session != null) {
				setProgressVisible(true);
				if (detectionEnabled) {
					pendingCommand = FLAG_DISABLE;
					session.sendIOCtrl(0, -16777181, AVIOCTRLDEFs.SMsgAVIoctrlSBT_Thermal_Detect_Req.parseContent(0, 0, 0));
					session.sendIOCtrl(0, -16777179, AVIOCTRLDEFs.SMsgAVIoctrlSBT_Thermal_Detect_Req.parseContent(0, 0, 0));
				} else {
					pendingCommand = FLAG_ENABLE;
					session.sendIOCtrl(
							0,
							-16777181,
							AVIOCTRLDEFs.SMsgAVIoctrlSBT_Thermal_Detect_Req
									.parseContent(motionAlarmOn ? 1 : 0, 1,
											highThreshold));
					session.sendIOCtrl(
							0,
							-16777179,
							AVIOCTRLDEFs.SMsgAVIoctrlSBT_Thermal_Detect_Req
									.parseContent(motionAlarmOn ? 1 : 0, 1,
											lowThreshold));
				}
			}
		} else if (view.equals(celsiusButton)) {
			// The two unit buttons act as a pair. Tapping the one already selected changes
			// nothing.
			if (!celsiusButton.isSelected()) {
				celsiusButton.setSelected(true);
				fahrenheitButton.setSelected(false);
			}
		} else if (view.equals(fahrenheitButton)) {
			if (!fahrenheitButton.isSelected()) {
				fahrenheitButton.setSelected(true);
				celsiusButton.setSelected(false);
			}
		} else if (view.equals(applyButton)) {
			if (session != null) {
				setProgressVisible(true);
				
				pendingCommand = FLAG_SET_THRESHOLD;
				// The unit flag sent is 1 for fahrenheitButton and 0 for celsiusButton. For
				// example, Celsius with high "40" and low "0" sends parseContent(0, 1, 40) and
				// then parseContent(0, 1, 0).
				boolean fahrenheit = fahrenheitButton.isSelected();
				int high, low;
				try {
					high = Integer.parseInt(highTempEdit.getText().toString());
					low = Integer.parseInt(lowTempEdit.getText().toString());
				} catch (NumberFormatException e) {
					// An empty threshold, or a lone sign, is not sent.
					setProgressVisible(false);
					return;
				}
				session.sendIOCtrl(
						0,
						-16777181,
						AVIOCTRLDEFs.SMsgAVIoctrlSBT_Thermal_Detect_Req
								.parseContent(fahrenheit ? 1 : 0, 1, high));
				session.sendIOCtrl(
						0,
						-16777179,
						AVIOCTRLDEFs.SMsgAVIoctrlSBT_Thermal_Detect_Req
								.parseContent(fahrenheit ? 1 : 0, 1, low));
			}
		} else if (view.equals(backButton)) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thermal_detection);
		
		Bundle bundle = getIntent().getExtras();
		String did = bundle.getString("dev_uuid");
		String uid = bundle.getString("dev_uid");
        // Both uuid and uid must match, ignoring case. If no session matches, session stays null
        // and none of the requests in this class are sent.
        for (CameraSession session : (List<CameraSession>) MainActivity.cameraList) {
            if (!did.equalsIgnoreCase(session.getUuid()) || !uid.equalsIgnoreCase(session.getUid())) {
                continue;
            }
            this.session = session;
            this.session.registerIOTCListener(this);
			break;
        }

		// The enable button is half the screen wide, with a 640:145 aspect. A 1080-pixel screen
		// gives a width of 540 and a height of 540*145/640 = 122 after truncation.
		int lwidth = (int) ((float) IOTCamViewer.screenWidth / 2.0f);
		enableButton = (Button) findViewById(R.id.thermal_detection_enable);
		enableButton.getLayoutParams().width = lwidth;
		enableButton.getLayoutParams().height = (int) ((float) lwidth * 145.0f / 640.0f);
		enableButton.setOnClickListener(this);

		settingsPanel = (ViewGroup) findViewById(R.id.thermal_detection_panel_settings);
		
		celsiusButton = (ImageButton) findViewById(R.id.thermal_detection_c);
		// Defaults shown until a reply arrives: Celsius, high 40, low 0.
		celsiusButton.setSelected(true);
		celsiusButton.setOnClickListener(this);
		fahrenheitButton = (ImageButton) findViewById(R.id.thermal_detection_f);
		fahrenheitButton.setOnClickListener(this);
		highTempEdit = (EditText) findViewById(R.id.thermal_detection_high_temp_edttxt);
		highTempEdit.setText("40");
		lowTempEdit = (EditText) findViewById(R.id.thermal_detection_low_temp_edttxt);
		lowTempEdit.setText("0");

		footerPanel = (ViewGroup) findViewById(R.id.thermal_detection_footer);
		// For example, a 1080-pixel screen gives a height of 1080*170/1280 = 143.
		footerPanel.getLayoutParams().height = (int) ((float) IOTCamViewer.screenWidth * 170.0f / 1280.0f);
		
		applyButton = (ImageButton) findViewById(R.id.thermal_detection_footer_apply);
		applyButton.setOnClickListener(this);
		
		backButton = (ImageButton) findViewById(R.id.thermal_detection_footer_back);
        backButton.setOnClickListener(this);

		progressContainer = (ViewGroup) findViewById(R.id.thermal_detection_progressbar_container);
        progressContainer.setOnTouchListener(this);
        
		if (messageHandler == null) {
			messageHandler = new ThermalDetectionHandler(this);
		}

		// The overlay covers the screen while the initial status queries are outstanding.
		setProgressVisible(true);

		// Init status
		pendingCommand = FLAG_REFRESH;
		// These field defaults match the text put in the edit fields above.
		highThreshold = 40;
		lowThreshold = 0;
		if (session != null) {
			session.sendIOCtrl(
					0,
					-16777178,
					AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
			session.sendIOCtrl(
					0,
					-16777177,
					AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (session != null) {
			// Unregistering stops the session from calling back into a destroyed activity.
			session.unregisterIOTCListener(this);
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning true consumes every touch on the progress overlay, so views beneath it can't
		// be tapped while a request is pending.
		return true;
	}

	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
		
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel,
			Bitmap bmp) {
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel,
			long bitRate, int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
		
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel,
			int avIOCtrlMsgType, byte[] data) {
		// Callbacks from any other session are dropped, compared by reference.
		if (session != camera) {
			return;
		}
		
		// The channel and payload are packed into a Message whose what is the message type, and
		// the Message is handed to messageHandler. No views are touched here.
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

}
