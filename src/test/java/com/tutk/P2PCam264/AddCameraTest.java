/*
 * Robolectric tests for the add-camera flows: the LAN search list, adding a found camera through
 * RemoteCameraAdd, the form's validation order, QR scanning, the one-form AddDeviceActivity and
 * the map that LanSearch returns. LAN results come from Camera.setLanCameras. Screens are chained
 * with follow and returnResult. Validation messages are read back from the latest AlertDialog
 * through alert().
 */
package com.tutk.P2PCam264;

import static com.tutk.P2PCam264.Devices.*;
import static com.tutk.P2PCam264.Screens.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screens.PHONE)
public class AddCameraTest
{
	static final String UID1 = "AAAAAAAAAAAAAAAAAAA1";
	static final String UID2 = "BBBBBBBBBBBBBBBBBBB2";

	/**
	 * AsyncTasks run inline on the calling thread, so background work has finished before the next
	 * assertion runs.
	 */
	@Before
	public void runTasksInline()
	{
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Chooses the search option in the add dialog, follows into AddNewCamera and idles so that its
	 * device list has been filled before it is returned.
	 */
	static AddNewCamera openAddNewCamera(MainActivity main)
	{
		tap(main, R.id.main_add);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((RadioGroup) dialog.findViewById(R.id.radioAddCamera)).check(R.id.radioSearch);
		dialog.findViewById(R.id.btnAddCameraNext).performClick();
		AddNewCamera add = follow(main, AddNewCamera.class);
		idle();
		return add;
	}

	/**
	 * Each call replaces all three fields before confirming, so every step of a validation test
	 * starts from fresh input.
	 */
	static void fill(Activity form, String name, String uid, String password)
	{
		((EditText) form.findViewById(R.id.remote_camera_add_device_name)).setText(name);
		((EditText) form.findViewById(R.id.remote_camera_add_uid)).setText(uid);
		((EditText) form.findViewById(R.id.remote_camera_add_password)).setText(password);
		tap(form, R.id.remote_camera_add_confirm);
	}

	static String alert()
	{
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/**
	 * UID1 is already registered by startWith, so its row uses registeredColor, while UID2 is new
	 * and uses defaultColor.
	 */
	@Test
	public void theLanSearchListsFoundCamerasInTheirColours()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		Camera.setLanCameras(new st_LanSearchInfo(UID1, "192.0.2.10"), new st_LanSearchInfo(UID2, "192.0.2.11"));
		AddNewCamera add = openAddNewCamera(main);
		ListView list = add.deviceList;
		assertEquals(2, list.getAdapter().getCount());
		idle();
		TextView first = (TextView) list.getChildAt(0).findViewById(R.id.uid);
		assertEquals(UID1, first.getText().toString());
		assertEquals(add.registeredColor, first.getCurrentTextColor());
		assertEquals("192.0.2.11", ((TextView) list.getChildAt(1).findViewById(R.id.ip)).getText().toString());
		assertEquals(add.defaultColor, ((TextView) list.getChildAt(1).findViewById(R.id.uid)).getCurrentTextColor());

		// With no cameras on the LAN, a refresh leaves the list with no adapter at all, rather
		// than an empty one.
		Camera.setLanCameras();
		tap(add, R.id.add_new_camera_refresh);
		idle();
		assertNull(list.getAdapter());
	}

	/**
	 * Picking the found camera prefills its UID, and confirming puts the searched IP into the
	 * result. After both results are passed back, main holds two devices, the newest Camera is
	 * connected to UID2, and the database has stored both.
	 */
	@Test
	public void aFoundCameraIsAddedAndConnects()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		Camera.setLanCameras(new st_LanSearchInfo(UID2, "192.0.2.11"));
		AddNewCamera add = openAddNewCamera(main);
		add.deviceList.performItemClick(null, 0, 0);
		RemoteCameraAdd form = follow(add, RemoteCameraAdd.class);
		assertEquals(UID2, ((EditText) form.findViewById(R.id.remote_camera_add_uid)).getText().toString());
		fill(form, "Garden", UID2, "pw2");
		assertEquals("192.0.2.11", shadowOf(form).getResultIntent().getStringExtra("ip"));
		returnResult(form, add);
		returnResult(add, main);

		assertEquals(2, MainActivity.deviceList.size());
		assertEquals("Garden", MainActivity.deviceList.get(1).nickname);
		assertEquals(UID2, Camera.created().get(Camera.created().size() - 1).connectedUid());
		assertEquals(2, new CameraDatabase(main).loadDevices().size());
	}

	/**
	 * Checks run in a fixed order: a short UID, then an empty password, then a UID that is already
	 * present. Only a valid entry finishes the form, and an empty name falls back to
	 * remote_camera_default_name.
	 */
	@Test
	public void theFormChecksNameUidPasswordAndDuplicates()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		RemoteCameraAdd form = Robolectric.buildActivity(RemoteCameraAdd.class).setup().get();
		fill(form, "", "SHORT", "pw");
		assertEquals(form.getString(R.string.tips_dev_uid_character), alert());
		fill(form, "", UID2, "");
		assertEquals(form.getString(R.string.tips_dev_security_code), alert());
		fill(form, "", UID1, "pw");
		assertEquals(form.getString(R.string.tips_add_camera_duplicated), alert());
		fill(form, "", UID2, "pw");
		assertTrue(form.isFinishing());
		assertEquals(form.getString(R.string.remote_camera_default_name), shadowOf(form).getResultIntent().getStringExtra("dev_nickname"));
	}

	/**
	 * With no app able to take the SCAN action, a tip is shown. After an activity with a
	 * DEFAULT-category filter for SCAN is registered, so the implicit intent resolves, the tap
	 * starts it and the returned SCAN_RESULT fills the UID field.
	 */
	@Test
	public void aQrCodeFillsTheUidOrTheScannerIsOffered()
	{
		RemoteCameraAdd form = Robolectric.buildActivity(RemoteCameraAdd.class).setup().get();
		tap(form, R.id.remote_camera_add_qrcode);
		assertEquals(form.getString(R.string.tips_no_barcode_scanner), alert());

		Intent scan = new Intent("com.google.zxing.client.android.SCAN");
		shadowOf(form.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.google.zxing.client.android", "Scan"));
		IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(form.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.google.zxing.client.android", "Scan"), filter);
		tap(form, R.id.remote_camera_add_qrcode);
		Intent started = shadowOf(form).getNextStartedActivity();
		assertEquals(scan.getAction(), started.getAction());
		shadowOf(form).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", UID2));
		assertEquals(UID2, ((EditText) form.findViewById(R.id.remote_camera_add_uid)).getText().toString());
	}

	/**
	 * The search dialog fills in the background, so the test awaits one result, refreshes and
	 * awaits two. Item 0 is still UID2. Saving then reports the missing name first and, once a
	 * name is set, the missing password.
	 */
	@Test
	public void theOneFormAddPicksFromTheLanAndValidates() throws Exception
	{
		startWith(UID1, "2.2.0.1");
		Camera.setLanCameras(new st_LanSearchInfo(UID2, "192.0.2.11"));
		AddDeviceActivity form = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		tap(form, R.id.add_device_search);
		AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView results = (ListView) search.findViewById(R.id.lstSearchResult);
		PushTest.await(() -> results.getAdapter().getCount() == 1);
		Camera.setLanCameras(new st_LanSearchInfo(UID2, "192.0.2.11"), new st_LanSearchInfo(UID1, "192.0.2.10"));
		tap(search, R.id.btnRefresh);
		PushTest.await(() -> results.getAdapter().getCount() == 2);
		results.performItemClick(null, 0, 0);
		assertEquals(UID2, form.uidInput.getText().toString());

		tap(form, R.id.add_device_save);
		assertEquals(form.getString(R.string.tips_camera_name), alert());
		form.cameraNameInput.setText("Door");
		tap(form, R.id.add_device_save);
		assertEquals(form.getString(R.string.tips_dev_security_code), alert());
	}

	/**
	 * Both search modes must return a "Map" extra from UID to IP that includes the selected
	 * device.
	 */
	@Test
	public void theLanSearchScreenReturnsTheUidToIpMap()
	{
		Camera.reset();
		Camera.setLanCameras(new st_LanSearchInfo(UID2, "192.0.2.11"));
		for (SearchMode mode : new SearchMode[] { SearchMode.SHORT_SEARCH, SearchMode.LONG_SEARCH })
		{
			Intent intent = new Intent().putExtra(LanSearch.SEARCH_STATUS_KEY, mode).putExtra("key_selected_device", UID2);
			LanSearch search = Robolectric.buildActivity(LanSearch.class, intent).setup().get();
				idle();
			HashMap<?, ?> map = (HashMap<?, ?>) shadowOf(search).getResultIntent().getSerializableExtra("Map");
			assertEquals("192.0.2.11", map.get(UID2));
		}
	}
}
