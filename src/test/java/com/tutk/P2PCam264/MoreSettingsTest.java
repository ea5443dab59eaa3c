/*
 * Opens each settings screen directly for the first seeded camera and checks its two-way exchange
 * with the camera double. A reply fills the form, a tap sends a command whose payload is asserted,
 * and the camera's reply then closes or updates the screen. launch builds each screen with the
 * device's uid and uuid under both key names. text and accessPoints build the fixed-layout byte
 * replies that the screens parse. The sound-detection test also runs a local CGI server for the
 * clip upload, wired in through system properties.
 */
package com.tutk.P2PCam264;

import static com.tutk.P2PCam264.Devices.*;
import static com.tutk.P2PCam264.Screens.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import cameracgi.CameraCgiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screens.PHONE)
public class MoreSettingsTest
{
	static final String UID1 = "AAAAAAAAAAAAAAAAAAA1";

	/**
	 * Gives every screen the first device's uuid and uid under both the "key_" and "dev_" extras,
	 * so a screen finds its device whichever name it reads. setup() brings the screen to resumed,
	 * and idle() then flushes posted work. startWith must already have filled deviceList.
	 */
	static <T extends Activity> ActivityController<T> launch(Class<T> screen)
	{
		DeviceInfo device = MainActivity.deviceList.get(0);
		Intent intent = new Intent().putExtra("key_uuid", device.uuid).putExtra("key_uid", device.uid).putExtra("dev_uuid", device.uuid).putExtra("dev_uid", device.uid);
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		idle();
		return controller;
	}

	static <T extends Activity> T open(Class<T> screen)
	{
		return launch(screen).get();
	}

	/**
	 * Lays out fixed 60-byte text fields: field i starts at i*60 and unused bytes stay zero. The
	 * copy length is the string length, which equals the byte count only for single-byte text.
	 * With four fields, the last one ends at byte 240.
	 */
	static byte[] text(int size, String... fields)
	{
		byte[] b = new byte[size];
		for (int i = 0; i < fields.length; i++)
			System.arraycopy(fields[i].getBytes(), 0, b, i * 60, fields[i].length());
		return b;
	}

	@Test
	public void motionDetectionIsReadToggledAndItsRegionSaved()
	{
		startWith(UID1, "2.2.0.1");
		MotionDetection motion = open(MotionDetection.class);
		Camera camera = camera(0);
		// A reply of 2 with region 0,0,320,240 turns the switch on and shows the middle
		// sensitivity image.
		camera.deliverIOCtrl(0, 0xff00001c, ints(2, 0, 0, 320, 240));
		idle();
		assertTrue(motion.motionEnabled);
		assertEquals(motion.getResources().getDrawable(R.drawable.img_sensitivity_on).getConstantState(), ((android.widget.ImageView) motion.findViewById(R.id.motion_detection_sensitivity_mid_radio)).getDrawable().getConstantState());
		// The 0xff00001d reply of 1 makes the screen connect channel 1, whose 640x480 frame then
		// sizes the region view.
		camera.deliverIOCtrl(0, 0xff00001d, ints(1));
		idle();
		assertTrue(camera.isChannelConnected(1));
		camera.deliverFrame(1, Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
		idle();
		// scaleSelection(640, 480) gives back the region as it was read: 0,0,320,240.
		assertArrayEquals(new int[] { 0, 0, 320, 240 }, motion.rangeView.scaleSelection(640, 480));

		tap(motion, R.id.motion_detection_sensitivity_high);
		tap(motion, R.id.motion_detection_confirm);
		// High sensitivity is sent as 3, together with the unchanged region.
		assertArrayEquals(ints(3, 0, 0, 320, 240), last(camera, 0xff000009).data);
		camera.deliverIOCtrl(0, 0xff000009, ints(0));
		idle();

		// Turning motion off sends all zeros, and motionEnabled drops only after the camera's
		// reply.
		tap(motion, R.id.motion_detection_enable);
		assertArrayEquals(ints(0, 0, 0, 0, 0), last(camera, 0xff000009).data);
		camera.deliverIOCtrl(0, 0xff000009, ints(0));
		idle();
		assertFalse(motion.motionEnabled);
	}

	@Test
	public void mailSettingsAreShownSavedAndEmptyFieldsRefused()
	{
		startWith(UID1, "2.2.0.1");
		MailSettings mail = open(MailSettings.class);
		Camera camera = camera(0);
		// The reply is 248 bytes: four 60-byte text fields, then port 2525 and the value 1 as two
		// ints at offset 240. The 1 selects the STARTTLS radio button.
		byte[] reply = text(248, "me@example.com", "secret", "smtp.example.com", "you@example.com");
		System.arraycopy(ints(2525, 1), 0, reply, 240, 8);
		camera.deliverIOCtrl(0, 0xff00001b, reply);
		idle();
		assertEquals("smtp.example.com", mail.smtpServerInput.getText().toString());
		assertEquals("2525", mail.portInput.getText().toString());
		assertEquals(R.id.mail_settings_security_type_starttls, mail.securityTypeGroup.getCheckedRadioButtonId());

		// An empty receiver stops the save with a warning toast.
		mail.receiverInput.setText("");
		tap(mail, R.id.mail_settings_confirm);
		assertEquals(mail.getString(R.string.mail_settings_fill_warnning), ShadowToast.getTextOfLatestToast());
		mail.receiverInput.setText("other@example.com");
		tap(mail, R.id.mail_settings_confirm);
		byte[] sent = last(camera, 0xff00000a).data;
		// The receiver goes back in the fourth text field, bytes 180 to 240, and the port and
		// security ints return unchanged at offset 240.
		assertEquals("other@example.com", ByteStrings.bytesToString(Arrays.copyOfRange(sent, 180, 240)));
		assertArrayEquals(ints(2525, 1), Arrays.copyOfRange(sent, 240, 248));
		camera.deliverIOCtrl(0, 0xff00000a, ints(0));
		idle();
		// The 0 reply closes the screen.
		assertTrue(mail.isFinishing());
	}

	@Test
	public void theRecordingResolutionIsSavedAndTheCameraReconnects()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		// Recording settings are reached through the row's context menu, item id 1.
		assertTrue(((ListView) main.findViewById(R.id.device_list_view)).showContextMenuForChild(SettingsTest.list(main).getChildAt(0)));
		main.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
		RecordingSettings recording = follow(main, RecordingSettings.class);
		Camera camera = camera(0);
		camera.deliverIOCtrl(0, 0xff000013, ints(0));
		idle();
		// A reply of 0 checks HD; picking VGA then sends ints(1, 0).
		assertTrue(((RadioButton) recording.findViewById(R.id.recording_resolution_hd)).isChecked());
		((RadioButton) recording.findViewById(R.id.recording_resolution_vga)).setChecked(true);
		tap(recording, R.id.recording_settings_confirm);
		assertArrayEquals(ints(1, 0), last(camera, 0xff000014).data);
		camera.deliverIOCtrl(0, 0xff000014, ints(0));
		idle();
		// Returning the result to the list reconnects the camera, which shows up as one more
		// command of type 816.
		int connects = count(camera, 816);
		returnResult(recording, main);
		assertEquals(connects + 1, count(camera, 816));
	}

	/**
	 * Builds one little-endian page: an int that is 1 when more pages follow, an int count, and
	 * then one 133-byte slot per entry, starting at 8+133*i. Each slot holds the text
	 * "\"ssid\",WPA2PSK/AES,80" followed by zeros, so two SSIDs give 8+266 = 274 bytes.
	 */
	static byte[] accessPoints(boolean more, String... ssids)
	{
		ByteBuffer b = ByteBuffer.allocate(8 + 133 * ssids.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(more ? 1 : 0).putInt(ssids.length);
		for (int i = 0; i < ssids.length; i++)
		{
			b.position(8 + 133 * i);
			b.put(("\"" + ssids[i] + "\",WPA2PSK/AES,80").getBytes());
		}
		return b.array();
	}

	@Test
	public void theCamerasWifiListsPagesAndAppliesTheChoice()
	{
		startWith(UID1, "2.2.0.1");
		ActivityController<NetworkSettings> screen = launch(NetworkSettings.class);
		NetworkSettings wifi = screen.get();
		Camera camera = camera(0);
		// The first page says that more follow, and the 0xff000031 page ends the list, so it holds
		// both entries.
		camera.deliverIOCtrl(0, 0xff000030, accessPoints(true, "Home"));
		camera.deliverIOCtrl(0, 0xff000031, accessPoints(false, "Office"));
		idle();
		assertEquals(2, wifi.apListView.getAdapter().getCount());
		// A second visit starts a new list.
		camera.deliverIOCtrl(0, 0xff000030, accessPoints(false, "Home", "Office"));
		idle();
		// A new 0xff000030 page replaces the list rather than adding to it, leaving two entries
		// and not four.
		assertEquals(2, wifi.apList.size());

		idle();
		// Picking row 1 opens the password dialog for "Office".
		wifi.apListView.performItemClick(wifi.apListView.getChildAt(1), 1, 1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText password = (EditText) dialog.findViewById(R.id.passwd_input_edittext);
		password.setText("letmein");
		((CheckBox) dialog.findViewById(R.id.show_passwd_checkbox)).setChecked(true);
		// Checking show-password removes the password masking; if masking stays, the assertion
		// fails with "hidden".
		assertNull(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod ? "hidden" : null);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		byte[] sent = last(camera, 0xff000032).data;
		// The SSID sits in the first 64 bytes of the set command.
		assertEquals("Office", ByteStrings.bytesToString(Arrays.copyOf(sent, 64)));
		camera.deliverIOCtrl(0, 0xff000032, ints(0));
		idle();
		// The 0 reply sets the screen's result, carrying the chosen ssid.
		assertEquals("Office", shadowOf(wifi).getResultIntent().getStringExtra("ssid"));
		// The closed screen no longer takes the camera's replies.
		screen.destroy();
		camera.deliverIOCtrl(0, 0xff000030, accessPoints(false, "Lab"));
		idle();
		// After destroy, the new page is ignored and the list keeps its two entries.
		assertEquals(2, wifi.apList.size());
	}

	@Test
	public void advancedSettingsShowTheCameraAndFormatItsSdCard()
	{
		startWith(UID1, "2.2.0.1");
		AdvancedSettingActivity advanced = open(AdvancedSettingActivity.class);
		Camera camera = camera(0);
		byte[] info = new byte[48];
		System.arraycopy("IPCAM".getBytes(), 0, info, 0, 5);
		System.arraycopy("Vendor".getBytes(), 0, info, 16, 6);
		System.arraycopy(ints(0x01000305, 0, 2048, 1024), 0, info, 32, 16);
		camera.deliverIOCtrl(0, 817, info);
		// A quality byte of 2 selects spinner position 1, and the 268-byte time-zone reply selects
		// the zone by its name.
		camera.deliverIOCtrl(0, 803, bytes(8, 0, 0, 0, 0, 2));
		camera.deliverIOCtrl(0, 929, Arrays.copyOf("GMT-05:00".getBytes(), 268));
		// The scan reply is an int count of 1, followed by a 36-byte entry made of a 32-byte SSID
		// and four more bytes.
		ByteBuffer scan = ByteBuffer.allocate(4 + 36).order(ByteOrder.LITTLE_ENDIAN);
		scan.putInt(1).put(Arrays.copyOf("Home".getBytes(), 32)).put(new byte[] { 1, 4, 90, 1 });
		camera.deliverIOCtrl(0, 833, scan.array());
		idle();
		assertEquals("IPCAM", advanced.modelText.getText().toString());
		assertEquals("1.0.3.5", advanced.versionText.getText().toString());
		assertEquals("2048 MB", advanced.totalSpaceText.getText().toString());
		assertEquals(1, advanced.videoQualitySpinner.getSelectedItemPosition());
		assertEquals("GMT-05:00", advanced.timeZoneSpinner.getSelectedItem().toString());
		assertEquals("Home", advanced.wifiSsidText.getText().toString());

		advanced.wifiSettingButton.performClick();
		AlertDialog wifi = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) wifi.findViewById(R.id.edtWiFiPassword)).setText("letmein");
		// OK in the wifi dialog sends command 834 and shows the connecting status at once.
		wifi.findViewById(R.id.btnOK).performClick();
		assertNotNull(last(camera, 834));
		assertEquals(advanced.getString(R.string.tips_wifi_connecting), advanced.wifiStatusText.getText().toString());

		// Position 13 is sent as "GMT+01:00", and echoing that payload back as 945 keeps the
		// spinner on it.
		advanced.timeZoneSpinner.setSelection(13);
		tap(advanced, R.id.advanced_settings_time_zone_apply);
		assertEquals("GMT+01:00", ByteStrings.bytesToString(last(camera, 944).data));
		camera.deliverIOCtrl(0, 945, last(camera, 944).data);
		idle();
		assertEquals("GMT+01:00", advanced.timeZoneSpinner.getSelectedItem().toString());

		// Format asks for confirmation first; the positive button sends 896, and the 897 reply
		// toasts success.
		tap(advanced, R.id.advanced_settings_format);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(last(camera, 896));
		camera.deliverIOCtrl(0, 897, new byte[8]);
		idle();
		assertEquals(advanced.getString(R.string.tips_format_sdcard_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soundDetectionSetsItsSensitivityAndUploadsAClip() throws Exception
	{
		// Port 0 lets the server pick a free port. The screen reads the host and port from these
		// properties, and the finally block clears them so later tests see no server.
		CameraCgiServer cgi = new CameraCgiServer(UID1, 0);
		System.setProperty("cgi.host", "127.0.0.1");
		System.setProperty("cgi.port", String.valueOf(cgi.port()));
		try
		{
			startWith(UID1, "2.2.0.1");
			VoxDetection vox = open(VoxDetection.class);
			Camera camera = camera(0);
			// With storage reported and a sensitivity reply of 40, the bar shows 40 and the record
			// button becomes visible.
			camera.deliverIOCtrl(0, 0xff000012, Arrays.copyOf("2048M".getBytes(), 10));
			camera.deliverIOCtrl(0, 0xff000016, ints(40));
			idle();
			assertEquals(40, vox.progressBar.getProgress());
			assertEquals(android.view.View.VISIBLE, vox.recordButton.getVisibility());

			// The clip file gets three bytes before recording, and the second click ends recording
			// and uploads it. The upload runs off the UI thread, so await polls until the success
			// toast appears.
			java.nio.file.Files.write(vox.storage.toPath(), new byte[] { 1, 2, 3 });
			vox.recordButton.performClick();
			vox.recordButton.performClick();
			PushTest.await(() -> vox.getString(R.string.vox_detection_upload_success_msg).equals(ShadowToast.getTextOfLatestToast()));
			assertNotNull(cgi.clip());

			((SeekBar) vox.progressBar).setProgress(70);
			// The new value 70 is sent as ints(70, 0), and the 0 reply closes the screen.
			tap(vox, R.id.vox_detection_confirm);
			assertArrayEquals(ints(70, 0), last(camera, 0xff00000e).data);
			camera.deliverIOCtrl(0, 0xff00000e, ints(0));
			idle();
			assertTrue(vox.isFinishing());
		}
		finally
		{
			cgi.stop();
			System.clearProperty("cgi.host");
			System.clearProperty("cgi.port");
		}
	}

	@Test
	public void advancedSettingsPicksAreSetOnTheCameraAndReadBackAsPicked()
	{
		startWith(UID1, "2.2.0.1");
		AdvancedSettingActivity advanced = open(AdvancedSettingActivity.class);
		Camera camera = camera(0);
		// Pairs each spinner's set command with its reply type, for five spinners.
		int[][] setAndReply = { { 784, 787 }, { 800, 803 }, { 804, 807 }, { 864, 867 }, { 880, 883 } };
		// These initial replies fill the spinners, and the zero counts below check that selections
		// made from replies send no set command.
		camera.deliverIOCtrl(0, 787, ints(0, 0));
		camera.deliverIOCtrl(0, 803, bytes(8, 0, 0, 0, 0, 1));
		camera.deliverIOCtrl(0, 807, ints(0, 0));
		camera.deliverIOCtrl(0, 867, bytes(8));
		camera.deliverIOCtrl(0, 883, bytes(8));
		idle();
		for (int[] types : setAndReply)
			assertEquals(0, count(camera, types[0]));

		// Each user pick sends exactly one set. As asserted, quality position 3 goes out as 4,
		// while the environment and flip positions go out as picked.
		advanced.recordingSpinner.setSelection(2);
		advanced.videoQualitySpinner.setSelection(3);
		advanced.motionDetectionSpinner.setSelection(2);
		advanced.environmentSpinner.setSelection(3);
		advanced.videoFlipSpinner.setSelection(1);
		idle();
		assertArrayEquals(ints(0, 2), last(camera, 784).data);
		assertArrayEquals(bytes(8, 0, 0, 0, 0, 4), last(camera, 800).data);
		assertArrayEquals(ints(0, 65), last(camera, 804).data);
		assertArrayEquals(bytes(8, 0, 0, 0, 0, 3), last(camera, 864).data);
		assertArrayEquals(bytes(8, 0, 0, 0, 0, 1), last(camera, 880).data);

		// Echoing each sent payload back as its reply keeps the picks, and no second set is sent,
		// so replies and picks do not feed back into each other.
		for (int[] types : setAndReply)
			camera.deliverIOCtrl(0, types[1], last(camera, types[0]).data);
		idle();
		assertEquals(2, advanced.recordingSpinner.getSelectedItemPosition());
		assertEquals(3, advanced.videoQualitySpinner.getSelectedItemPosition());
		assertEquals(2, advanced.motionDetectionSpinner.getSelectedItemPosition());
		assertEquals(3, advanced.environmentSpinner.getSelectedItemPosition());
		assertEquals(1, advanced.videoFlipSpinner.getSelectedItemPosition());
		for (int[] types : setAndReply)
			assertEquals(1, count(camera, types[0]));
	}

	@Test
	public void thermalAlarmsAreReadEnabledAndSet()
	{
		startWith(UID1, "2.2.0.1");
		ThermalDetection thermal = open(ThermalDetection.class);
		Camera camera = camera(0);
		// The replies set the high threshold to 38 and the low one to 5, each preceded by 0 and 1.
		camera.deliverIOCtrl(0, 0xff000026, ints(0, 1, 38));
		camera.deliverIOCtrl(0, 0xff000027, ints(0, 1, 5));
		idle();
		assertEquals("38", ((EditText) thermal.findViewById(R.id.thermal_detection_high_temp_edttxt)).getText().toString());
		assertEquals("5", ((EditText) thermal.findViewById(R.id.thermal_detection_low_temp_edttxt)).getText().toString());

		// An emptied threshold is not sent.
		((EditText) thermal.findViewById(R.id.thermal_detection_high_temp_edttxt)).setText("");
		// With the high field empty, apply sends no high-threshold command at all.
		tap(thermal, R.id.thermal_detection_footer_apply);
		assertEquals(0, count(camera, 0xff000023));
		((EditText) thermal.findViewById(R.id.thermal_detection_high_temp_edttxt)).setText("40");
		tap(thermal, R.id.thermal_detection_f);
		// After the F button is tapped, apply sends both thresholds with a leading 1 instead of 0.
		tap(thermal, R.id.thermal_detection_footer_apply);
		assertArrayEquals(ints(1, 1, 40), last(camera, 0xff000023).data);
		assertArrayEquals(ints(1, 1, 5), last(camera, 0xff000025).data);

		// Disabling sends zeros for the high threshold, and after both replies the unit choice and
		// the apply button are hidden.
		tap(thermal, R.id.thermal_detection_enable);
		assertArrayEquals(ints(0, 0, 0), last(camera, 0xff000023).data);
		camera.deliverIOCtrl(0, 0xff000023, ints(0));
		camera.deliverIOCtrl(0, 0xff000025, ints(0));
		idle();
		assertFalse(thermal.findViewById(R.id.thermal_detection_f).isShown());
		assertFalse(thermal.findViewById(R.id.thermal_detection_footer_apply).isShown());
	}
}
