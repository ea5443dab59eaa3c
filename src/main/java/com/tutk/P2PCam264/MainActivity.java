package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list: every saved camera with its thumbnail, name, UID and status. Each camera is
 * connected while the list lives; its session events go through DeviceStatusHandler, which updates
 * the rows.
 */
public class MainActivity extends Activity implements IRegisterIOTCListener
{
	/** The saved cameras and their sessions, parallel: index i of both is one camera. */
	public static final List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
	public static final List<CameraSession> cameraList = new ArrayList<CameraSession>();

	/** 0 shows the plain status in each row; anything else adds the session's AV index. */
	static int statusDisplayMode = 0;
	/** A push registration waits for the network (NetworkConnectivityReceiver). */
	static boolean pushRegistrationPending = false;

	private static final int NOTIFICATION_ID = 0;
	private static final int CONNECT_RETRIES = 3;

	DeviceListAdapter deviceAdapter;
	DeviceStatusHandler statusHandler;
	Handler handler;
	ProgressDialog progressDialog;
	DeviceInfo selectedDevice;
	CameraSession selectedCamera;
	private DeviceEventReceiver eventReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		statusHandler = new DeviceStatusHandler(this);
		deviceAdapter = new DeviceListAdapter(this, this);
		ListView list = (ListView) findViewById(R.id.device_list_view);
		list.setAdapter(deviceAdapter);
		list.setEmptyView(findViewById(R.id.device_list_empty));

		eventReceiver = new DeviceEventReceiver(this, (byte) 0);
		IntentFilter filter = new IntentFilter(MainActivity.class.getName());
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(eventReceiver, filter);
		CameraDatabase.mode = 1;

		deviceList.clear();
		cameraList.clear();
		for (DeviceInfo device : new CameraDatabase(this).loadDevices())
			addDevice(device);
		refreshDeviceState();
	}

	/** Adds a saved camera to both lists and connects it. */
	final void addDevice(DeviceInfo device)
	{
		CameraSession session = new CameraSession(device.uid, device.uuid, device.viewAccount, device.viewPassword);
		device.retryCount = CONNECT_RETRIES;
		device.connStatus = getText(R.string.connstus_connecting).toString();
		deviceList.add(device);
		cameraList.add(session);
		session.registerIOTCListener(this);
		session.connect(device.uid);
		session.start(0, device.viewAccount, device.viewPassword);
		session.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		session.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
		session.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
		session.sendIOCtrl(0, -16777205, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
	}

	@Override
	protected void onDestroy()
	{
		CameraDatabase.mode = 0;
		unregisterReceiver(eventReceiver);
		for (CameraSession session : cameraList)
		{
			session.unregisterIOTCListener(this);
			session.stop(0);
			session.disconnect();
		}
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null)
		{
			// Live view hands back the last frame as the row's thumbnail.
			String uuid = data.getStringExtra("dev_uuid");
			byte[] snapshot = data.getByteArrayExtra("snapshot");
			for (DeviceInfo device : deviceList)
			{
				if (device.uuid.equalsIgnoreCase(uuid))
				{
					device.channel = data.getIntExtra("camera_channel", device.channel);
					if (snapshot != null)
						device.snapshot = BitmapFactory.decodeByteArray(snapshot, 0, snapshot.length);
				}
			}
		}
		refreshDeviceState();
	}

	/** Refreshes the rows and the ongoing notification. */
	final void refreshDeviceState()
	{
		deviceAdapter.notifyDataSetChanged();
		if (cameraList.isEmpty())
			updateNotification(String.format(getText(R.string.ntfAppRunning).toString(), getText(R.string.app_name).toString()));
		else
			updateNotification(String.format(getText(R.string.ntfCameraRunning).toString(), cameraList.size()));
	}

	/** The ongoing status-bar notification, which opens this list. */
	final void updateNotification(String text)
	{
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26)
		{
			manager.createNotificationChannel(new NotificationChannel("running", getText(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "running");
		}
		else
		{
			builder = new Notification.Builder(this);
		}
		Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		builder.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(getText(R.string.app_name))
				.setContentText(text)
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	final void releaseProgressDialog()
	{
		progressDialog = null;
	}

	static void showAlert(Context context, CharSequence title, CharSequence message, CharSequence button)
	{
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(button, new NoOpDialogClickListener())
				.show();
	}

	/**
	 * The camera reports no alarm setting (817) while the user enabled its alarm: the alarm is
	 * switched on again on the camera.
	 */
	static void syncAlarm(MainActivity activity, CameraSession session, DeviceInfo device)
	{
		session.sendIOCtrl(0, 0xff00005c, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(device.alarmOn ? 1 : 0));
	}

	static void hideKeyboard(InputMethodManager manager, EditText edit)
	{
		if (manager != null && edit != null)
			manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	/** The sessions' events go to DeviceStatusHandler, keyed by the session's uuid. */
	private void post(Camera camera, int what, byte[] data)
	{
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", ((CameraSession) camera).getUuid());
		bundle.putByteArray("data", data);
		Message msg = statusHandler.obtainMessage(what);
		msg.setData(bundle);
		statusHandler.sendMessage(msg);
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
		post(camera, resultCode, null);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode)
	{
		post(camera, resultCode, null);
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data)
	{
		post(camera, avIOCtrlMsgType, data);
	}
}
