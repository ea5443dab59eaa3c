/*
 * Shows one camera's settings grid and keeps it in step with the camera. On opening it finds the
 * camera by uuid in MainActivity's parallel lists, resets the shared item flags, covers the grid
 * with the busy overlay and sends request -16777205. Replies arrive in receiveIOCtrlData, are
 * wrapped in Messages and handled by SettingsMessageHandler, which calls back into the static
 * helpers here to enable items, refresh the grid or drop the overlay. Each time the overlay shows,
 * timeoutTask is scheduled on handler; hiding the overlay cancels it.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

/**
 * A camera's settings grid (request 4 from the device list). The vendor-only items wait for the
 * camera's brand, and "safely remove SD card" for its SD reply. "Delete" returns 90000. A changed
 * password or video setting that asks for it (key_need_reconnect) reconnects the camera.
 */
public class CameraSettings extends Activity implements IRegisterIOTCListener, View.OnTouchListener
{
	/**
	 * The delay before timeoutTask fires once the overlay shows: 25000 ms, that is 25 s.
	 */
	static final long TIMEOUT_MS = 25000;

	CameraSession camera;
	DeviceInfo deviceInfo;
	private SettingsGridAdapter adapter;
	private View progressContainer;
	private final Handler messageHandler = new SettingsMessageHandler(this);
	final Handler handler = new CameraSettingsHandler(this);
	private final Runnable timeoutTask = new TimeoutWarningTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_settings);
		String uuid = getIntent().getStringExtra("dev_uuid");
		for (int i = 0; i < MainActivity.deviceList.size(); i++)
		{
			// The loop does not stop at a match, so if two entries shared a uuid the later one
			// would be used.
			if (MainActivity.deviceList.get(i).uuid.equalsIgnoreCase(uuid))
			{
				deviceInfo = MainActivity.deviceList.get(i);
				camera = MainActivity.cameraList.get(i);
			}
		}
		// The items' flags are shared by every camera's grid: each grid starts from its own state.
		for (SettingItem item : SettingItem.values())
			item.enabled = true;
		// Every other item keeps the true set by the loop above, so only this list decides what a
		// new grid hides at first.
		for (SettingItem item : new SettingItem[] { SettingItem.MOTION_DETECT, SettingItem.VIDEO_SETTING, SettingItem.EMAIL_SETTING, SettingItem.VIDEO_PLAYBACK, SettingItem.REMOVE_SD })
			item.enabled = false;

		adapter = new SettingsGridAdapter(this, this);
		GridView grid = (GridView) findViewById(R.id.camera_settings_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(adapter);
		progressContainer = findViewById(R.id.camera_settings_progressbar_container);
		progressContainer.setOnTouchListener(this);

		camera.registerIOTCListener(this);
		// The overlay goes up before the request is sent, so the 25 s timeout also covers a camera
		// that never answers.
		setProgressVisible(this, true);
		camera.sendIOCtrl(0, -16777205, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
	}

	@Override
	protected void onDestroy()
	{
		// Cancels a pending timeout so it cannot touch this activity's views after the activity is
		// gone.
		handler.removeCallbacks(timeoutTask);
		camera.unregisterIOTCListener(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return whose Intent carries key_need_reconnect = true triggers this. A
		// missing Intent, a cancel or the flag left false keep the session as it is.
		if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK && data != null && data.getBooleanExtra("key_need_reconnect", false))
		{
			setProgressVisible(this, true);
			// The reconnect is queued on handler, and the overlay shown just before stays up until
			// something hides it or the timeout fires.
			handler.post(new CameraSettingsReconnectTask(this));
		}
	}

	/** The busy overlay; while it shows, a 25 s timeout warns and hides it. */
	static void setProgressVisible(CameraSettings settings, boolean visible)
	{
		// Removing first keeps at most one timeout pending: showing twice restarts the 25 s, and
		// hiding cancels it.
		settings.handler.removeCallbacks(settings.timeoutTask);
		settings.progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible)
			settings.handler.postDelayed(settings.timeoutTask, TIMEOUT_MS);
	}

	static void setItemsEnabled(CameraSettings settings, boolean enabled, SettingItem... items)
	{
		for (SettingItem item : items)
			item.enabled = enabled;
		// The flags live on the enum constants, so the adapter must be told to redraw.
		settings.adapter.notifyDataSetChanged();
	}

	/** The camera's brand is supported: its vendor items become available. */
	final void refreshItems()
	{
		setItemsEnabled(this, true, SettingItem.MOTION_DETECT, SettingItem.VIDEO_SETTING, SettingItem.EMAIL_SETTING, SettingItem.VIDEO_PLAYBACK);
	}

	static void refresh(CameraSettings settings)
	{
		settings.adapter.notifyDataSetChanged();
	}

	/** Asks before deleting the camera. */
	static void deleteCamera(CameraSettings settings)
	{
		new AlertDialog.Builder(settings)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(settings.deviceInfo.nickname)
				.setMessage(R.string.tips_remove_camera_confirm)
				.setPositiveButton(R.string.ok, new CameraSettingsExitListener(settings))
				.setNegativeButton(R.string.cancel, new CameraSettingsCancelListener(settings))
				.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Consumes every touch on the overlay, so taps cannot reach the grid beneath while it
		// shows.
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
		if (camera != this.camera)
			return;
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		// The reply type becomes the message's what, and the bytes travel in the Bundle under
		// "data", the key the handler reads.
		Message msg = messageHandler.obtainMessage(type);
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}
}
