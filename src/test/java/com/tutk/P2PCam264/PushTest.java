/*
 * Exercises push registration and alarm delivery against a local PushServer, whose URL reaches the
 * app through the "push.server" system property. Each test sets that property before it runs and
 * clears it afterwards. deliverPush imitates the platform: it calls C2dmReceiver, finds the
 * service the receiver started and runs IOTC_GCM_IntentService's handler synchronously. Work the
 * app hands to background threads is waited for with await, which alternates sleeping with running
 * the UI queue.
 */
package com.tutk.P2PCam264;

import static com.tutk.P2PCam264.Devices.*;
import static com.tutk.P2PCam264.Screens.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.ahoku.smartocam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screens.PHONE)
public class PushTest
{
	static final String UID1 = "AAAAAAAAAAAAAAAAAAA1";
	/**
	 * A server per test; port 0 lets it pick a free port.
	 */
	private PushServer server;

	/**
	 * A server kept for a whole other test class by startServerFor and stopServerFor, separate
	 * from the per-test one.
	 */
	private static PushServer shared;

	@Before
	public void startServer() throws Exception
	{
		server = new PushServer(0);
		System.setProperty("push.server", server.url());
	}

	@After
	public void stopServer()
	{
		server.stop();
		System.clearProperty("push.server");
	}

	/** Runs a push server for another test class. */
	static void startServerFor(Object test) throws Exception
	{
		// Must be paired with stopServerFor, which stops this same static server and clears the
		// property.
		shared = new PushServer(0);
		System.setProperty("push.server", shared.url());
	}

	static void stopServerFor(Object test)
	{
		shared.stop();
		System.clearProperty("push.server");
	}

	/** Idles the UI thread until the condition holds or 10 s pass. */
	static void await(BooleanSupplier condition) throws InterruptedException
	{
		// Runs at most 200 rounds of 50 ms, about 10 s in all. Sleeping lets background threads
		// progress, and idle runs what they posted. The final assert fails if the condition never
		// held.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The push service hands an intent to the app's receiver, which runs the push intent service. */
	static void deliverPush(Intent push)
	{
		Application app = RuntimeEnvironment.getApplication();
		new C2dmReceiver().onReceive(app, push);
		// The receiver can also start intents that have no component, such as action-only ones;
		// those are skipped until one that names a class turns up.
		Intent started;
		do
			started = shadowOf(app).getNextStartedService();
		while (started.getComponent() == null);
		assertEquals(IOTC_GCM_IntentService.class.getName(), started.getComponent().getClassName());
		// onHandleIntent is called directly, so the push is fully handled before deliverPush
		// returns.
		Robolectric.buildService(IOTC_GCM_IntentService.class, started).create().get().onHandleIntent(started);
	}

	@Test
	public void aRegistrationIsStoredAndRegisteredWithItsCameras() throws Exception
	{
		startWith(UID1, "2.2.0.1");
		// Registration stores the token, and the app then registers the phone and its cameras with
		// the server on another thread, hence the await.
		deliverPush(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-1"));
		IOTCamViewer app = (IOTCamViewer) RuntimeEnvironment.getApplication();
		assertEquals("token-1", app.getRegistrationId());
		await(() -> app.getPhoneId().equals(server.phoneOf("token-1")) && server.camerasOf("token-1").contains(UID1));

		// A temporary error starts REGISTER again.
		deliverPush(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
		// A refusal is final: the service is not asked again.
		deliverPush(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "INVALID_SENDER"));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void anAlarmWhileTheListRunsRaisesTheRowsBadge()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		// With the list running, the alarm raises the row's eventCount and its badge to 1.
		deliverPush(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("uid", UID1).putExtra("alert", "Motion"));
		idle();
		assertEquals(1, MainActivity.deviceList.get(0).eventCount);
		assertEquals("1", StartTest.rowText(main, 0, R.id.GCM_Prompt));
	}

	@Test
	public void anAlarmWhileTheListIsClosedPostsANotification()
	{
		CameraDatabase.mode = 0;
		// No list is started here, so the alarm becomes notification 1, whose tap opens
		// MainActivity for the alarming uid.
		deliverPush(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("uid", UID1).putExtra("alert", "Motion"));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Motion", notification.tickerText.toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals(UID1, opens.getStringExtra("dev_uid"));
	}

	@Test
	public void aRegistrationDeferredOfflineRunsWhenTheNetworkComes()
	{
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, startWith leaves the registration pending and starts no service.
		shadowOf(cm).setActiveNetworkInfo(null);
		startWith(UID1, "2.2.0.1");
		assertTrue(MainActivity.pushRegistrationPending);
		assertNull(shadowOf(app).getNextStartedService());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The connectivity broadcast, with a connected Wi-Fi network now active, runs the deferred
		// registration.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertFalse(MainActivity.pushRegistrationPending);
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void theServersReplyRemovesACameraAndNoReplyAlerts() throws Exception
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.device_list_view);
		idle();
		// Tapping the row's event area opens the camera settings.
		tap(list.getChildAt(0).findViewById(R.id.eventLayout));
		CameraSettings settings = follow(main, CameraSettings.class);
		// Result code 90000, returned to the list, removes the camera by way of the server. That
		// happens off the UI thread, hence the await before the list, the database and the dialog
		// are checked.
		settings.setResult(90000);
		returnResult(settings, main);
		await(() -> MainActivity.deviceList.isEmpty());
		assertTrue(new CameraDatabase(main).loadDevices().isEmpty());
		assertEquals(main.getString(R.string.tips_remove_camera_ok), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		// A broadcast whose action is MainActivity's class name, limited to this package, brings
		// up the no-network dialog.
		main.sendBroadcast(new Intent(MainActivity.class.getName()).setPackage(main.getPackageName()));
		idle();
		assertEquals(main.getString(R.string.txtNoNetworkConnection), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void theServersReplyCompletesTheAddFormsSave() throws Exception
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		AddDeviceActivity form = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		form.cameraNameInput.setText("Door");
		form.uidInput.setText("BBBBBBBBBBBBBBBBBBB2");
		form.securityCodeInput.setText("pw");
		// The form finishes only after the server replies, so the test awaits it; the result
		// carries the new uid, and the database then holds two devices.
		tap(form, R.id.add_device_save);
		await(form::isFinishing);
		assertEquals("BBBBBBBBBBBBBBBBBBB2", shadowOf(form).getResultIntent().getStringExtra("dev_uid"));
		assertEquals(2, new CameraDatabase(main).loadDevices().size());
	}
}
