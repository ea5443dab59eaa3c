/*
 * Runs the device list and owns the connection to every saved camera. onCreate fills the static
 * deviceList and cameraList together from CameraDatabase, connects each camera's session and
 * registers this activity on it; every session, channel and IOCtrl event is then posted to
 * DeviceStatusHandler with the session's uuid. Screens opened from a row, the long-press menu or
 * the add dialog report back through onActivityResult, which adds or reconnects cameras or starts
 * a removal, and always ends by refreshing the rows and the ongoing notification. Other screens
 * reach the same sessions through the static lists, so both must keep their indexes aligned.
 */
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
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.util.CgiController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The device list: every saved camera with its thumbnail, name, UID and status. Each camera is
 * connected while the list lives; its session events go through DeviceStatusHandler, which updates
 * the rows.
 */
public class MainActivity extends Activity implements IRegisterIOTCListener, View.OnClickListener
{
	/** The saved cameras and their sessions, parallel: index i of both is one camera. */
	public static final List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
	/**
	 * These lists are static, so they outlive this activity and are read by other screens.
	 * onCreate clears both before reloading, so an activity recreated in the same process does not
	 * list each camera twice.
	 */
	public static final List<CameraSession> cameraList = new ArrayList<CameraSession>();

	/** 0 shows the plain status in each row; anything else adds the session's AV index. */
	static int statusDisplayMode = 0;
	/** A push registration waits for the network (NetworkConnectivityReceiver). */
	static boolean pushRegistrationPending = false;

	/** The UID read from a camera in AP mode, for its Wi-Fi setup (ApModeSettings). */
	static String apModeUid;

	private static final int NOTIFICATION_ID = 0;
	/** The long-press menu: the alarm and SD dialog, then the screens below, from MENU_REQUEST on. */
	private static final int[] MENU_ITEMS = { R.string.txtAlarmAndSdCard, R.string.txtRecordingSettings, R.string.txtCameraWifi, R.string.txtAdvancedSettings, R.string.txtSoundDetection, R.string.txtThermalDetection };
	/**
	 * Parallel to MENU_ITEMS by index. Entry 0 is null because item 0 opens a dialog in
	 * onContextItemSelected and never builds an Intent.
	 */
	private static final Class<?>[] MENU_SCREENS = { null, RecordingSettings.class, NetworkSettings.class, AdvancedSettingActivity.class, VoxDetection.class, ThermalDetection.class };
	/**
	 * Menu item i returns with request code 9 + i, so the screens use 10 to 14 and stay clear of
	 * codes 0 to 8, which are handled separately. For example, the Wi-Fi item (2) comes back as
	 * 11.
	 */
	private static final int MENU_REQUEST = 9;
	/**
	 * Copied into the device's retryCount whenever connect runs.
	 */
	private static final int CONNECT_RETRIES = 3;

	DeviceListAdapter deviceAdapter;
	DeviceStatusHandler statusHandler;
	Handler handler;
	ProgressDialog progressDialog;
	DeviceInfo selectedDevice;
	CameraSession selectedCamera;
	private DeviceEventReceiver eventReceiver;
	private final NetworkConnectivityReceiver connectivityReceiver = new NetworkConnectivityReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		statusHandler = new DeviceStatusHandler(this);
		handler = new ConnectRetryHandler(this);
		deviceAdapter = new DeviceListAdapter(this, this);
		ListView list = (ListView) findViewById(R.id.device_list_view);
		list.setAdapter(deviceAdapter);
		list.setEmptyView(findViewById(R.id.device_list_empty));
		list.setOnItemClickListener(new DeviceItemClickListener(this));
		list.setOnItemLongClickListener(new NoOpItemLongClickListener(this));
		registerForContextMenu(list);
		findViewById(R.id.main_add).setOnClickListener(this);

		eventReceiver = new DeviceEventReceiver(this);
		// The action is this class's name, which is also the name handed to unmapDevice, so the
		// two meet at eventReceiver.
		IntentFilter filter = new IntentFilter(MainActivity.class.getName());
		// From API 33 the receiver is registered as not exported, so other apps cannot send
		// broadcasts to it.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(eventReceiver, filter);
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Set to 1 while the list lives and back to 0 in onDestroy.
		CameraDatabase.mode = 1;

		// Without a stored push registration one is asked for now, or once a network is found.
		if (TextUtils.isEmpty(((IOTCamViewer) getApplication()).getRegistrationId()))
		{
			pushRegistrationPending = true;
			// onReceive is called by hand with a connectivity Intent rather than waiting for a
			// real broadcast.
			connectivityReceiver.onReceive(this, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		}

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
		// The device and its session are appended together before connecting, which keeps index i
		// of both lists on the same camera.
		deviceList.add(device);
		cameraList.add(session);
		session.registerIOTCListener(this);
		connect(device, session);
	}

	/** Connects a camera and asks for its device information, stream, audio format and brand. */
	private void connect(DeviceInfo device, CameraSession session)
	{
		// Every connect resets the retry budget to 3 and the row's status to connecting.
		device.retryCount = CONNECT_RETRIES;
		device.connStatus = getText(R.string.connstus_connecting).toString();
		// Stopping channel 0 and disconnecting first lets the same method serve both a first
		// connect and a reconnect after a settings change.
		session.stop(0);
		session.disconnect();
		session.connect(device.uid);
		session.start(0, device.viewAccount, device.viewPassword);
		// These four requests are sent right after start; their replies arrive through
		// receiveIOCtrlData and go on to DeviceStatusHandler.
		session.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		session.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
		session.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
		session.sendIOCtrl(0, -16777205, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
	}

	@Override
	protected void onDestroy()
	{
		// Undoes onCreate: the database mode, both receivers, every session's listener and
		// connection, and the notification. The static lists keep their entries.
		CameraDatabase.mode = 0;
		unregisterReceiver(eventReceiver);
		unregisterReceiver(connectivityReceiver);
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
	public void onClick(View view)
	{
		View body = getLayoutInflater().inflate(R.layout.dialog_add_camera, null);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.txtAddCamera).setView(body).create();
		body.findViewById(R.id.btnAddCameraNext).setOnClickListener(new AddCameraChoiceListener(this, (RadioGroup) body.findViewById(R.id.radioAddCamera), dialog));
		dialog.show();
	}

	/** The long-press menu of a camera's row: its alarm and SD card, and its further settings. */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		// The row's entries are remembered here because the item choice and any later result use
		// selectedDevice and selectedCamera rather than a position.
		selectedDevice = deviceList.get(position);
		selectedCamera = cameraList.get(position);
		menu.setHeaderTitle(selectedDevice.nickname);
		for (int i = 0; i < MENU_ITEMS.length; i++)
			menu.add(0, i, i, MENU_ITEMS[i]);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		if (item.getItemId() == 0)
		{
			View body = getLayoutInflater().inflate(R.layout.dialog_alarm_sd, null);
			CheckBox alarm = (CheckBox) body.findViewById(R.id.alarm_sd_alarm);
			// The dialog starts from the stored alarmOn flag; the save and format listeners get
			// the same checkbox and dialog.
			alarm.setChecked(selectedDevice.alarmOn);
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(selectedDevice.nickname).setView(body).create();
			body.findViewById(R.id.alarm_sd_save).setOnClickListener(new CheckBoxSaveListener(this, selectedDevice, alarm, dialog));
			body.findViewById(R.id.alarm_sd_format).setOnClickListener(new FormatSdCardListener(this, selectedCamera, selectedDevice, alarm, dialog));
			dialog.show();
			return true;
		}
		Intent intent = new Intent(this, MENU_SCREENS[item.getItemId()]);
		intent.putExtra("key_uuid", selectedDevice.uuid).putExtra("key_uid", selectedDevice.uid);
		intent.putExtra("dev_uuid", selectedDevice.uuid).putExtra("dev_uid", selectedDevice.uid);
		startActivityForResult(intent, MENU_REQUEST + item.getItemId());
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			// A new camera gets a fresh random uuid. db_id falls back to -1, and the channel to 0,
			// when those extras are missing.
			DeviceInfo device = new DeviceInfo(data.getLongExtra("db_id", -1), UUID.randomUUID().toString(), data.getStringExtra("dev_nickname"), data.getStringExtra("dev_uid"), data.getStringExtra("view_acc"), data.getStringExtra("view_pwd"), 0, data.getIntExtra("camera_channel", 0));
			addDevice(device);
		}
		else if (requestCode == 4 && resultCode == 90000)
		{
			// The camera goes once the push server has unmapped it (DeviceEventReceiver).
			progressDialog = ProgressDialog.show(this, null, getText(R.string.txtLoadEventList));
			// The ProgressDialog reference is kept so the dialog can be closed later;
			// releaseProgressDialog only drops that reference.
			PushRegistrationManager.getInstance((IOTCamViewer) getApplication()).unmapDevice(selectedDevice.uid, MainActivity.class.getName());
		}
		else if (requestCode == 5 && resultCode == RESULT_OK)
		{
			// The camera left AP mode for the home Wi-Fi: it is looked for there.
			Intent intent = new Intent(this, LanSearch.class);
			intent.putExtra(LanSearch.SEARCH_STATUS_KEY, SearchMode.LONG_SEARCH);
			intent.putExtra("key_selected_device", data.getStringExtra("dev_uid"));
			startActivityForResult(intent, 6);
		}
		else if (requestCode == 6 && resultCode == RESULT_OK)
		{
			// The camera found on the home Wi-Fi is added like one picked from a LAN search.
			Object ip = ((Map<?, ?>) data.getSerializableExtra("Map")).get(apModeUid);
			Intent intent = new Intent(this, RemoteCameraAdd.class);
			intent.putExtra("key_uid", apModeUid);
			intent.putExtra("key_ip", ip == null ? "" : ip.toString());
			// Request code 0 sends this add through the same new-camera branch above.
			startActivityForResult(intent, 0);
		}
		else if (requestCode == 8 && resultCode == RESULT_OK)
		{
			// The reply comes to handler as message 10000.
			CgiController.getInstance().requestUid(handler.obtainMessage(10000));
		}
		else if ((requestCode == MENU_REQUEST + 1 || requestCode == MENU_REQUEST + 2) && resultCode == RESULT_OK)
		{
			// A new recording format or Wi-Fi network takes a reconnect.
			connect(selectedDevice, selectedCamera);
		}
		if (requestCode == 1 && resultCode == RESULT_OK && data != null)
		{
			// Live view hands back the last frame as the row's thumbnail.
			String uuid = data.getStringExtra("dev_uuid");
			// BitmapFactory returns null for bytes it cannot decode, so a bad snapshot clears the
			// row's thumbnail. A missing channel extra keeps the old channel.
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
		// Runs after every result, including cancelled ones, so the rows and the notification's
		// count stay current.
		refreshDeviceState();
	}

	/** Refreshes the rows and the ongoing notification. */
	final void refreshDeviceState()
	{
		deviceAdapter.notifyDataSetChanged();
		// An empty list shows the app-running text with the app name; otherwise the text gets the
		// camera count, for example 3 for three cameras.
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
			// Creating a channel with an existing id does not add another, so this runs on every
			// update.
			manager.createNotificationChannel(new NotificationChannel("running", getText(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "running");
		}
		else
		{
			builder = new Notification.Builder(this);
		}
		// SINGLE_TOP reuses this list when it is already on top instead of stacking a second copy.
		// FLAG_IMMUTABLE is required for PendingIntents from API 31.
		Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		builder.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(getText(R.string.app_name))
				.setContentText(text)
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		// The fixed id 0 replaces the previous notification, so only one ever shows; onDestroy
		// cancels it by the same id.
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	final void releaseProgressDialog()
	{
		// Drops the reference only; it does not dismiss the dialog.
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
		// Sends the stored alarmOn flag as 1 or 0, so the camera ends up with whatever the list
		// holds.
		session.sendIOCtrl(0, 0xff00005c, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(device.alarmOn ? 1 : 0));
	}

	/** Keeps the UID of the camera in AP mode and offers to put it on the home Wi-Fi. */
	static void saveUid(MainActivity activity, String uid)
	{
		// Kept in a static field so the results of requests 5 and 6 can still read it after the
		// dialogs close.
		apModeUid = uid;
		new AlertDialog.Builder(activity)
				.setTitle(uid)
				.setMessage(activity.getText(R.string.txtApModeSetup))
				.setPositiveButton(activity.getText(R.string.ok), new ApModeSettingsClickListener(activity))
				.setNegativeButton(activity.getText(R.string.cancel), new MainCancelClickListener(activity))
				.show();
	}

	/** Asks for the password of a camera that refused the saved one. */
	static void showPasswordDialog(MainActivity activity, DeviceInfo device, CameraSession session)
	{
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_change_password, null);
		new AlertDialog.Builder(activity)
				.setTitle(device.nickname)
				.setView(view)
				.setPositiveButton(activity.getText(R.string.ok), new ChangePasswordListener(activity, view, device, session))
				.setNegativeButton(activity.getText(R.string.cancel), new HideKeyboardCancelListener(activity, view))
				.show();
	}

	/**
	 * The text of an event type: motion (1), alarm (128) or, for the type 0 of a search, all
	 * events; any other type is unknown.
	 */
	static CharSequence getEventTypeLabel(Context context, int eventType, boolean search)
	{
		switch (eventType)
		{
			case 1:
				return context.getText(R.string.evttype_motion_detection);
			case 128:
				return context.getText(R.string.evttype_alarm);
			// For type 0 outside a search, the case falls through to default and yields the
			// unknown label.
			case 0:
				if (search)
					return context.getText(R.string.evttype_all);
			default:
				return context.getText(R.string.evttype_unknown);
		}
	}

	static void hideKeyboard(InputMethodManager manager, EditText edit)
	{
		// If either argument is null, the call is skipped.
		if (manager != null && edit != null)
			manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	/** The sessions' events go to DeviceStatusHandler, keyed by the session's uuid. */
	private void post(Camera camera, int what, byte[] data)
	{
		Bundle bundle = new Bundle();
		// Every session registered here is a CameraSession from addDevice, so the cast holds; the
		// uuid lets the handler find the row.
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
		// Session and channel results travel as the message's what with null data; the channel
		// number is not passed on.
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
