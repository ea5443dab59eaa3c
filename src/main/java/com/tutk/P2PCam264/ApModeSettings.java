/*
 * Runs one session to the camera whose UID is in MainActivity.apModeUid, using the default
 * account. onCreate connects, starts channel 0 and sends the first query. Every reply, which comes
 * on the camera thread, is copied into a Message carrying its type, channel and data and is
 * handled on the UI thread by ApModeSettingsHandler. Tapping a network opens a dialog whose OK
 * listener takes the chosen SSID and password. showProgress puts up an overlay that swallows
 * touches and arms a 25 s timeout. The static showApList and retryConnect let other classes act on
 * this screen.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.util.WifiSecurityInfo;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Puts a camera in AP mode on the home Wi-Fi. The phone is on the camera's own network and
 * MainActivity holds the UID its CGI gave. The camera's brand is checked, its list of the networks
 * it sees is shown, and the chosen network and password are sent. Once the camera accepts them it
 * leaves AP mode; the result (request 5) carries its UID.
 */
public class ApModeSettings extends Activity implements View.OnTouchListener, AdapterView.OnItemClickListener, IRegisterIOTCListener
{
	/** The view account and password of a camera still in AP mode. */
	static final String DEFAULT_ACCOUNT = "admin";
	static final String DEFAULT_PASSWORD = "admin";

	ListView apListView;
	ApModeApListAdapter adapter;
	private ViewGroup progressContainer;
	/**
	 * Final and reused; showApList hands this same list to each new adapter.
	 */
	final ArrayList<WifiSecurityInfo> apList = new ArrayList<WifiSecurityInfo>();
	WifiSecurityInfo selectedAp;
	/**
	 * Returned as the ssid extra by retryConnect.
	 */
	String apSsid;
	CameraSession camera;
	/**
	 * Replies are posted here and the timeout runs on it, so onDestroy's
	 * removeCallbacksAndMessages cancels both.
	 */
	private final Handler uiHandler = new ApModeSettingsHandler(this);
	private final Runnable timeoutTask = new ApModeTimeoutTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap_mode_settings);
		// Keeps the screen on while the phone works over the camera's network.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		apListView = (ListView) findViewById(R.id.ap_mode_settings_ap_list);
		progressContainer = (ViewGroup) findViewById(R.id.ap_mode_settings_progressbar_container);
		// onTouch always returns true, so the overlay consumes every touch and the list beneath
		// cannot be used while it shows.
		progressContainer.setOnTouchListener(this);

		// A new random local id each time; the UID is the one MainActivity holds, and the same UID
		// is connected below.
		camera = new CameraSession(MainActivity.apModeUid, UUID.randomUUID().toString(), DEFAULT_ACCOUNT, DEFAULT_PASSWORD);
		camera.registerIOTCListener(this);
		showProgress(true);
		camera.connect(MainActivity.apModeUid);
		camera.start(0, DEFAULT_ACCOUNT, DEFAULT_PASSWORD);
		// The query goes on channel 0, which was started just above.
		camera.sendIOCtrl(0, -16777205, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
	}

	@Override
	protected void onDestroy()
	{
		// Pending messages and the timeout go first, then the listener, so nothing is delivered
		// during teardown; the channel stops before the session disconnects.
		uiHandler.removeCallbacksAndMessages(null);
		camera.unregisterIOTCListener(this);
		camera.stop(0);
		camera.disconnect();
		super.onDestroy();
	}

	/** The progress overlay, with a 25 s limit. */
	final void showProgress(boolean show)
	{
		// An earlier timeout is always removed first, so each show restarts the full 25 s and
		// hiding cancels it.
		uiHandler.removeCallbacks(timeoutTask);
		progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show)
			uiHandler.postDelayed(timeoutTask, 25000L);
	}

	static void showApList(ApModeSettings settings)
	{
		// A new adapter over the same apList each time, with this activity passed as both context
		// and listener.
		settings.adapter = new ApModeApListAdapter(settings, settings, settings.apList);
		settings.apListView.setAdapter(settings.adapter);
		settings.apListView.setOnItemClickListener(settings);
	}

	/** The camera took the network: its UID goes back to MainActivity, which looks for it there. */
	static void retryConnect(ApModeSettings settings)
	{
		Intent intent = new Intent();
		// The UID comes from MainActivity, not from the session.
		intent.putExtra("dev_uid", MainActivity.apModeUid);
		intent.putExtra("ssid", settings.apSsid);
		// Only sets the result; finishing is left to whoever calls this.
		settings.setResult(RESULT_OK, intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The adapter is given the tapped position and redrawn, and the chosen network is kept in
		// selectedAp.
		adapter.setSelectedIndex(position);
		adapter.notifyDataSetChanged();
		selectedAp = adapter.getApItem(position);

		// Inflated without a parent, since the dialog supplies the container.
		View input = LayoutInflater.from(this).inflate(R.layout.passwd_name_input, null);
		EditText ssidEdit = (EditText) input.findViewById(R.id.ssid_input_edittext);
		EditText passwordEdit = (EditText) input.findViewById(R.id.passwd_input_edittext);
		// The SSID field starts with the tapped network's name but can still be edited before OK.
		ssidEdit.setText(selectedAp.getSsid());
		((CheckBox) input.findViewById(R.id.show_passwd_checkbox)).setOnCheckedChangeListener(new ApModePasswordVisibilityListener(this, passwordEdit));
		new AlertDialog.Builder(this)
				.setView(input)
				.setPositiveButton(R.string.ok, new ApModeSaveDialogListener(this, ssidEdit, passwordEdit))
				.setNegativeButton(R.string.cancel, new ApModeCancelDialogListener(this))
				.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return true;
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
		// Only replies from this screen's own session are forwarded.
		if (camera != this.camera)
			return;
		Bundle bundle = new Bundle();
		// The channel travels with the data so the handler knows where each reply came from.
		bundle.putInt("avChannel", avChannel);
		bundle.putByteArray("data", data);
		Message msg = uiHandler.obtainMessage(type);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}
}
