/*
 * Shows and changes one camera's settings over its command channel. onCreate finds the camera by
 * the dev_uuid extra, registers this activity as its listener and sends a burst of queries. Each
 * reply arrives on a camera thread in receiveIOCtrlData and is copied into a Message whose what is
 * the reply type. AdvancedSettingHandler then handles it on the UI thread. User picks go back out
 * as set commands from onItemSelected and onClick. The int fields hold the last known values so
 * that an unchanged selection sends nothing.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera's advanced settings (from the device list's long-press menu): device information and
 * SD card sizes, the camera's Wi-Fi (scan, status, connect), its recording, quality, motion,
 * environment, flip and time-zone settings, and formatting the SD card.
 */
public class AdvancedSettingActivity extends Activity implements IRegisterIOTCListener, View.OnClickListener, AdapterView.OnItemSelectedListener
{
	/** The access points of the camera's last Wi-Fi scan. */
	static final List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();

	/**
	 * The session and the saved entry taken from the same index of MainActivity's two parallel
	 * lists.
	 */
	CameraSession camera;
	DeviceInfo device;
	Handler uiHandler;
	TextView modelText;
	TextView versionText;
	TextView vendorText;
	TextView totalSpaceText;
	TextView freeSpaceText;
	TextView wifiSsidText;
	TextView wifiStatusText;
	View wifiSettingButton;
	View formatSdcardLayout;
	Spinner recordingSpinner;
	Spinner videoQualitySpinner;
	Spinner motionDetectionSpinner;
	Spinner environmentSpinner;
	Spinner videoFlipSpinner;
	Spinner timeZoneSpinner;
	/**
	 * Last values from the camera's replies or sent by this screen, which onItemSelected compares
	 * against; videoQuality holds the camera's number, one above the spinner position.
	 */
	int recordingMode;
	int videoQuality;
	int motionDetection;
	int environmentMode;
	int videoFlip;
	int totalSpace;
	String[] timeZones;
	int timeZoneIndex;
	/** The time zones offered, and the one picked. */
	String[] optionNames;
	/**
	 * Index into optionNames that onClick reads, so it must stay within that array.
	 */
	int selectedPosition;
	/**
	 * Cleared by onWifiConnecting until the camera reports its Wi-Fi status again.
	 */
	boolean wifiStatusReceived;
	long wifiConnectTime;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_settings);
		String uuid = getIntent().getStringExtra("dev_uuid");
		for (int i = 0; i < MainActivity.deviceList.size(); i++)
		{
			// Matched ignoring case; the loop does not stop at a match, so with duplicates the
			// last one wins.
			if (MainActivity.deviceList.get(i).uuid.equalsIgnoreCase(uuid))
			{
				device = MainActivity.deviceList.get(i);
				camera = MainActivity.cameraList.get(i);
			}
		}
		// Created before the listener is registered, so every reply has a handler to go to.
		uiHandler = new AdvancedSettingHandler(this);
		modelText = (TextView) findViewById(R.id.advanced_settings_model);
		versionText = (TextView) findViewById(R.id.advanced_settings_version);
		vendorText = (TextView) findViewById(R.id.advanced_settings_vendor);
		totalSpaceText = (TextView) findViewById(R.id.advanced_settings_total_space);
		freeSpaceText = (TextView) findViewById(R.id.advanced_settings_free_space);
		wifiSsidText = (TextView) findViewById(R.id.advanced_settings_wifi_ssid);
		wifiStatusText = (TextView) findViewById(R.id.advanced_settings_wifi_status);
		wifiSettingButton = findViewById(R.id.advanced_settings_wifi_setting);
		formatSdcardLayout = findViewById(R.id.advanced_settings_format_layout);
		recordingSpinner = spinner(R.id.advanced_settings_recording, R.array.recording_modes);
		videoQualitySpinner = spinner(R.id.advanced_settings_video_quality, R.array.video_qualities);
		motionDetectionSpinner = spinner(R.id.advanced_settings_motion_detection, R.array.motion_sensitivities);
		environmentSpinner = spinner(R.id.advanced_settings_environment, R.array.environment_modes);
		videoFlipSpinner = spinner(R.id.advanced_settings_video_flip, R.array.video_flips);
		timeZoneSpinner = spinner(R.id.advanced_settings_time_zone, R.array.time_zones);
		timeZones = getResources().getStringArray(R.array.time_zones);
		// The same array as timeZones, so onClick sends exactly a name the spinner shows.
		optionNames = timeZones;
		// Replaces the listener that spinner() installed, so time-zone picks never reach
		// onItemSelected.
		timeZoneSpinner.setOnItemSelectedListener(new AdvancedSettingSpinnerListener(this));
		// The time zone is picked from the start; the other spinners wait for the camera's value.
		timeZoneSpinner.setEnabled(true);
		// The Wi-Fi button stays off until the camera's Wi-Fi reply arrives.
		wifiSettingButton.setEnabled(false);
		wifiSettingButton.setOnClickListener(new WifiDialogClickListener(this));
		findViewById(R.id.advanced_settings_format).setOnClickListener(new FormatSdCardClickListener(this));
		findViewById(R.id.advanced_settings_time_zone_apply).setOnClickListener(this);

		// Registered before any request is sent, so no reply is missed.
		camera.registerIOTCListener(this);
		// One channel-0 payload serves every query in the loop below.
		byte[] channel = AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0);
		camera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		// Each type is sent with that same payload; the replies can come back through
		// receiveIOCtrlData in any order.
		for (int type : new int[] { 786, 802, 806, 832, 836, 866, 882 })
			camera.sendIOCtrl(0, type, channel);
		camera.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
	}

	/**
	 * Builds a spinner from a string-array resource, disabled and with this activity as listener,
	 * so picks are ignored until the camera's value arrives.
	 */
	private Spinner spinner(int id, int options)
	{
		Spinner spinner = (Spinner) findViewById(id);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, options, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setEnabled(false);
		spinner.setOnItemSelectedListener(this);
		return spinner;
	}

	@Override
	protected void onDestroy()
	{
		// Pending replies are dropped before unregistering, so none reaches the views of a
		// destroyed screen.
		uiHandler.removeCallbacksAndMessages(null);
		camera.unregisterIOTCListener(this);
		super.onDestroy();
	}

	/** Sets the picked time zone on the camera (944, the zone's name in 256 bytes); 945 answers. */
	@Override
	public void onClick(View view)
	{
		// copyOf pads the name's default-charset bytes with zeros up to 256, or cuts a longer name
		// at 256 bytes.
		camera.sendIOCtrl(0, 944, java.util.Arrays.copyOf(optionNames[selectedPosition].getBytes(), 256));
	}

	/** The motion sensitivity sent for each level, read back by the 807 reply as the same level. */
	static final int[] MOTION_SENSITIVITIES = { 0, 35, 65, 95, 100 };

	/**
	 * A pick other than the camera's value kept from its reply is set on the camera and kept. A
	 * spinner is enabled once that reply arrives, and the reply's own selection matches the kept
	 * value, so it sends nothing.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Selections made while a spinner is disabled, such as the first one at layout, are
		// ignored.
		if (!parent.isEnabled())
			return;
		// Only the branch for the spinner that fired runs, and a value equal to the kept one sends
		// nothing.
		if (parent == recordingSpinner && position != recordingMode)
		{
			recordingMode = position;
			camera.sendIOCtrl(0, 784, AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(0, position));
		}
		else if (parent == videoQualitySpinner && position + 1 != videoQuality)
		{
			// The camera counts qualities from 1 and the spinner from 0, so position 2 is sent as
			// 3.
			videoQuality = position + 1;
			camera.sendIOCtrl(0, 800, AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(0, (byte) videoQuality));
		}
		else if (parent == motionDetectionSpinner && position != motionDetection)
		{
			motionDetection = position;
			// position indexes MOTION_SENSITIVITIES, so position 2 sends 65; the spinner must
			// offer no more than its five entries.
			camera.sendIOCtrl(0, 804, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(0, MOTION_SENSITIVITIES[position]));
		}
		else if (parent == environmentSpinner && position != environmentMode)
		{
			environmentMode = position;
			camera.sendIOCtrl(0, 864, AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(0, (byte) position));
		}
		else if (parent == videoFlipSpinner && position != videoFlip)
		{
			videoFlip = position;
			camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) position));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	/** The firmware version the 817 reply packs into one int, a byte a part: 0x01000305 is 1.0.3.5. */
	static CharSequence getSecurityLabel(int version)
	{
		return ((version >>> 24) & 0xff) + "." + ((version >>> 16) & 0xff) + "." + ((version >>> 8) & 0xff) + "." + (version & 0xff);
	}

	/** The camera leaves its network: the access points it saw there no longer apply. */
	static void onWifiRequestSent()
	{
		// The list is static, so it outlives this screen and is shared by every instance until
		// cleared here.
		wifiApList.clear();
	}

	/** Waits for the camera's Wi-Fi status; the setting button stays off until it arrives. */
	final void onWifiConnecting()
	{
		wifiStatusReceived = false;
		wifiSettingButton.setEnabled(false);
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp)
	{
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount)
	{
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode)
	{
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode)
	{
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data)
	{
		// Other sessions call the same listener method; only this screen's camera gets through.
		if (camera != this.camera)
			return;
		// A 929 reply is also stored raw on the session, before the handler gets the same array.
		if (type == 929)
			this.camera.setInfoBytes(data);
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		// The reply type becomes the message's what and the bytes travel in its Bundle, so the
		// handler can work on the UI thread.
		Message msg = uiHandler.obtainMessage(type);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}
}
