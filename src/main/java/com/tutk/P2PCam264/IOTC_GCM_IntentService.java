/*
 * Handles C2DM/GCM registration results and incoming pushes on the IntentService worker thread,
 * while a shared partial wake lock keeps the CPU running. startWithWakeLock creates the lock once
 * under the class monitor, acquires it, keeps the caller's context in a static field and starts
 * the service. onHandleIntent releases the lock in its finally block, pairing with that acquire.
 * Registration ids go to the application object and PushRegistrationManager. A received push
 * becomes a status-bar notification or a broadcast to the main screen, depending on
 * CameraDatabase.mode.
 */
package com.tutk.P2PCam264;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.ahoku.smartocam.R;

public class IOTC_GCM_IntentService extends IntentService {

	public static Context context;

	// wake lock
	private static PowerManager.WakeLock wakeLock;
	/**
	 * Class object used as the monitor for creating and releasing the shared wakeLock.
	 */
	private static final Object lock = IOTC_GCM_IntentService.class;

	/**
	 * Constructor
	 * 
	 */
	public IOTC_GCM_IntentService() {
		super("MuazzamService");
	}

	static void startWithWakeLock(Context context, Intent intent) {
		synchronized (lock) {
			if (wakeLock == null) {
				PowerManager pwr = (PowerManager) context.getSystemService(POWER_SERVICE);
				wakeLock = pwr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
			}
		}

		// Wake locks are reference counted by default, so every acquire here must be matched by
		// the release in onHandleIntent.
		wakeLock.acquire();
		intent.setClassName(context, IOTC_GCM_IntentService.class.getName());
		// Kept for the RECEIVE path, which sends its broadcast through this context rather than
		// the service's own.
		IOTC_GCM_IntentService.context = context;
		context.startService(intent);
	}

	/**
	 * The Intent Service run method
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		try {
			String action = intent.getAction();

			if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) 
			{
				String registration_id = intent.getStringExtra("registration_id");
				String error = intent.getStringExtra("error");
				String unregistered = intent.getStringExtra("unregistered");

				if (registration_id != null) 
				{
					IOTCamViewer iotCamViewer = (IOTCamViewer) getApplication();
					
					iotCamViewer.saveRegistrationId(registration_id);
					
					// The same id is first registered and then used to sync devices, in that
					// order.
					PushRegistrationManager.getInstance(iotCamViewer).registerDevice(registration_id);
					
					PushRegistrationManager.getInstance(iotCamViewer).syncDevices(registration_id);
				} 

				// An intent carrying both an id and an error runs both blocks. Only a service that
				// is not available yet is asked again; any other error is final and only logged.
				if (error != null) 
				{
					// 重新请求注册
					Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
					
					// The broadcast PendingIntent identifies this app to the registration service.
					registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
					registrationIntent.putExtra("sender", "YOUR_GCM_SENDER_ID");
					registrationIntent.setPackage("com.google.android.gsf");
					if ("SERVICE_NOT_AVAILABLE".equals(error))
						startService(registrationIntent);

					if ("SERVICE_NOT_AVAILABLE".equals(error)) 
					{
						Log.i("GCM", "SERVICE_NOT_AVAILABLE");
					} 
					else 
					{
						Log.i("GCM", "Received error: " + error);
					}
				}

			} else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
			
				String uid = intent.getStringExtra("uid");
				String alert = intent.getStringExtra("alert");
				 
				// Mode 0 shows a notification; any other mode hands the uid to the open main
				// screen by broadcast.
				if (CameraDatabase.mode == 0) 
				{
					try 
					{
						NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						Bundle bundle = new Bundle();
						bundle.putString("dev_uid", uid);
						Intent notificationIntent = new Intent(this, MainActivity.class);
						notificationIntent.putExtras(bundle);
						// FLAG_UPDATE_CURRENT puts the newest push's uid into the pending intent,
						// so tapping opens the latest camera.
						PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						Notification notification = new Notification(R.drawable.ic_notification, alert, 0);
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						// Together with auto-cancel, the notification goes away when tapped but
						// not through clear-all.
						notification.flags |= Notification.FLAG_NO_CLEAR;
						notification.defaults = Notification.DEFAULT_ALL;
						notification.setLatestEventInfo(this, getText(R.string.app_name), alert, contentIntent);
						// A fixed id of 1 means each new push replaces the previous notification.
						notificationManager.notify(1, notification);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				} 
				else 
				{
					// The action is the MainActivity class name, so only a receiver registered for
					// that string gets it.
					Intent broadcast = new Intent(MainActivity.class.getName());
					broadcast.putExtra("dev_uid", uid);
					context.sendBroadcast(broadcast);
				}
			}
		} finally {
			// Release the power lock, so phone can get back to sleep
			synchronized (lock) {
				wakeLock.release(); 
			}
		}
	}
}
