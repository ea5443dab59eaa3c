/*
 * Tests the camera settings grid and the screens it opens, starting each test from a main list
 * that holds the one camera added by startWith and playing that camera through camera(0).
 * openSettings opens row 0's settings and sends two replies: device info naming the first listed
 * manufacturer and an SD size text. After those replies, the items that wait on them become
 * enabled. Grid taps use each SettingItem's ordinal as the cell index, so the grid must be in enum
 * order with every cell on the screen. Changes made on a sub-screen reach the list or the camera
 * once returnResult hands the result back, and some tests check this by counting 816 requests.
 */
package com.tutk.P2PCam264;

import static com.tutk.P2PCam264.Devices.*;
import static com.tutk.P2PCam264.Screens.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screens.PHONE)
public class SettingsTest
{
	static final String UID1 = "AAAAAAAAAAAAAAAAAAA1";

	static ListView list(MainActivity main)
	{
		// Idling first lets the list lay out its rows, so getChildAt(0) finds row 0.
		idle();
		return (ListView) main.findViewById(R.id.device_list_view);
	}

	/** Opens the first row's settings; the camera answers with a supported brand and SD card. */
	static CameraSettings openSettings(MainActivity main, boolean sdCard)
	{
		tap(list(main).getChildAt(0).findViewById(R.id.eventLayout));
		CameraSettings settings = follow(main, CameraSettings.class);
		camera(0).deliverIOCtrl(0, 0xFF00010B, deviceInfo(ManufacturerList.manufacturers[0], "CAM", "2.2.0.1"));
		// The SD reply is the size text padded with zeros to 10 bytes; "2048M" leaves REMOVE_SD
		// enabled and "0M" disables it, as the first test shows.
		camera(0).deliverIOCtrl(0, 0xff000012, Arrays.copyOf((sdCard ? "2048M" : "0M").getBytes(), 10));
		idle();
		return settings;
	}

	static GridView grid(CameraSettings settings)
	{
		return (GridView) settings.findViewById(R.id.camera_settings_grid);
	}

	/** Taps the item's cell at its place in the grid. */
	static void tapItem(CameraSettings settings, SettingItem item)
	{
		// getChildAt counts only the cells that have been built, so this relies on all nine cells
		// being on the screen at once.
		Screens.tap(grid(settings).getChildAt(item.ordinal()));
	}

	/** How light the item's cell corner is drawn on the screen. */
	static int shade(CameraSettings settings, SettingItem item)
	{
		int[] at = new int[2];
		grid(settings).getChildAt(item.ordinal()).getLocationInWindow(at);
		// Reads the red channel two pixels inside the cell's top-left corner from a drawing of the
		// whole window; a lower value means a darker, dimmed cell.
		return android.graphics.Color.red(Screens.draw(settings).getPixel(at[0] + 2, at[1] + 2));
	}

	@Test
	public void theGridOffersNineItemsAndDisablesWhatTheCameraRulesOut()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		tap(list(main).getChildAt(0).findViewById(R.id.eventLayout));
		CameraSettings settings = follow(main, CameraSettings.class);
		// Before any reply the grid already lists nine items, but MOTION_DETECT is disabled and
		// drawn darker than PASSWORD.
		assertEquals(9, grid(settings).getAdapter().getCount());
		assertFalse(grid(settings).getAdapter().isEnabled(SettingItem.MOTION_DETECT.ordinal()));
		assertTrue(shade(settings, SettingItem.MOTION_DETECT) < shade(settings, SettingItem.PASSWORD));
		camera(0).deliverIOCtrl(0, 0xFF00010B, deviceInfo(ManufacturerList.manufacturers[0], "CAM", "2.2.0.1"));
		camera(0).deliverIOCtrl(0, 0xff000012, Arrays.copyOf("0M".getBytes(), 10));
		idle();
		// After the device info and the "0M" reply, MOTION_DETECT becomes enabled while REMOVE_SD
		// stays disabled, since no card is reported.
		assertTrue(grid(settings).getAdapter().isEnabled(SettingItem.MOTION_DETECT.ordinal()));
		assertFalse(grid(settings).getAdapter().isEnabled(SettingItem.REMOVE_SD.ordinal()));
		assertTrue(grid(settings).getAdapter().isEnabled(SettingItem.CHANGE_NAME.ordinal()));

		// Another camera's grid starts from its own state.
		settings.finish();
		returnResult(settings, main);
		// This time the new screen is told an SD card is present, so it must enable REMOVE_SD
		// rather than carry over the first grid's disabled item.
		CameraSettings again = openSettings(main, true);
		assertTrue(grid(again).getAdapter().isEnabled(SettingItem.REMOVE_SD.ordinal()));
	}

	@Test
	public void aNewNameIsSavedAndShownAndAnEmptyOneRefused()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		CameraSettings settings = openSettings(main, true);
		tapItem(settings, SettingItem.CHANGE_NAME);
		ChangeNameActivity rename = follow(settings, ChangeNameActivity.class);
		EditText name = (EditText) rename.findViewById(R.id.change_name_name_edttxt);
		name.setText("");
		tap(rename, R.id.change_name_footer_apply);
		// Applying an empty name leaves the rename screen open.
		assertFalse(rename.isFinishing());
		name.setText("Porch");
		tap(rename, R.id.change_name_footer_apply);
		assertTrue(rename.isFinishing());
		settings.finish();
		returnResult(settings, main);
		// The new title shows in row 0 only after the settings screen has returned its result to
		// main, and the database row holds it too.
		assertEquals("Porch", StartTest.rowText(main, 0, R.id.title));
		assertEquals("Porch", new CameraDatabase(main).loadDevices().get(0).nickname);
	}

	@Test
	public void thePasswordChangesOnTheCameraAndReconnects()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		CameraSettings settings = openSettings(main, true);
		tapItem(settings, SettingItem.PASSWORD);
		ChangeNamePasswordActivity change = follow(settings, ChangeNamePasswordActivity.class);
		EditText old = (EditText) change.findViewById(R.id.change_name_password_old_password_edttxt);
		EditText next = (EditText) change.findViewById(R.id.change_name_password_new_password_edttxt);
		EditText confirm = (EditText) change.findViewById(R.id.change_name_password_confirm_new_password_edttxt);
		old.setText("wrong");
		next.setText("new1");
		confirm.setText("new1");
		tap(change, R.id.change_name_password_footer_apply);
		assertEquals(change.getString(R.string.tips_old_password_is_wrong), ShadowToast.getTextOfLatestToast());
		// With the old password right, a confirmation that differs gives the mismatch toast.
		old.setText("pw");
		confirm.setText("new2");
		tap(change, R.id.change_name_password_footer_apply);
		assertEquals(change.getString(R.string.tips_new_passwords_do_not_match), ShadowToast.getTextOfLatestToast());
		confirm.setText("new1");
		tap(change, R.id.change_name_password_footer_apply);
		// Valid input sends 818, and an 819 reply of 8 zero bytes finishes the screen and stores
		// the new password as viewPassword.
		assertNotNull(last(camera(0), 818));
		camera(0).deliverIOCtrl(0, 819, new byte[8]);
		idle();
		assertTrue(change.isFinishing());
		assertEquals("new1", new CameraDatabase(main).loadDevices().get(0).viewPassword);
		// The 816 count is read before the result goes back, so exactly one more must be sent when
		// the settings screen receives it.
		int connects = count(camera(0), 816);
		returnResult(change, settings);
		idle();
		assertEquals(connects + 1, count(camera(0), 816));
	}

	@Test
	public void deletingRemovesTheCameraItsRowAndItsSnapshots() throws Exception
	{
		PushTest.startServerFor(this);
		MainActivity main = startWith(UID1, "2.2.0.1");
		File snapshot = null;
		// More than ten, so the last one lies past the first ten rows.
		for (int i = 10; i <= 20; i++)
		{
			// Eleven files, with i from 10 to 20 as the last two digits of the name, are each also
			// recorded in the database; only the last path is kept for the check at the end.
			snapshot = new File(Environment.getExternalStorageDirectory(), "Snapshot/" + UID1 + "/IMG_20260101_1010" + i + ".jpg");
			snapshot.getParentFile().mkdirs();
			snapshot.createNewFile();
			new CameraDatabase(main).addSnapshot(UID1, snapshot.getPath(), 0);
		}
		CameraSettings settings = openSettings(main, true);
		tapItem(settings, SettingItem.DELETE);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete confirmation is answered with its positive button before the looper is idled.
		idle();
		assertTrue(settings.isFinishing());
		returnResult(settings, main);
		// PushTest.await waits until the list is empty instead of checking right away.
		PushTest.await(() -> MainActivity.deviceList.isEmpty());
		assertTrue(new CameraDatabase(main).loadDevices().isEmpty());
		// The eleventh snapshot, beyond the first ten rows, must be gone as well.
		assertFalse(snapshot.exists());
		PushTest.stopServerFor(this);
	}

	@Test
	public void safeSdRemovalAnswersWithItsToast()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		CameraSettings settings = openSettings(main, true);
		tapItem(settings, SettingItem.REMOVE_SD);
		// Removing the card sends 0xff000060; a reply of ints(2) is expected to give the
		// stop-motion warning toast, and a later ints(0) to disable REMOVE_SD.
		assertNotNull(last(camera(0), 0xff000060));
		camera(0).deliverIOCtrl(0, 0xff000060, ints(2));
		idle();
		assertEquals(settings.getString(R.string.camera_settings_stop_motion_warnning), ShadowToast.getTextOfLatestToast());
		camera(0).deliverIOCtrl(0, 0xff000060, ints(0));
		idle();
		assertFalse(grid(settings).getAdapter().isEnabled(SettingItem.REMOVE_SD.ordinal()));
	}

	@Test
	public void videoSettingsAreReadSavedAndTheCameraReconnects()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		CameraSettings settings = openSettings(main, true);
		tapItem(settings, SettingItem.VIDEO_SETTING);
		VideoSettings video = follow(settings, VideoSettings.class);
		Camera camera = camera(0);
		camera.deliverIOCtrl(0, 0xff000017, ints(1, 1024, 15));
		camera.deliverIOCtrl(0, 0xff00001a, ints(60));
		camera.deliverIOCtrl(0, 0xff000021, ints(1));
		camera.deliverIOCtrl(0, 0xff000020, ints(0));
		// The four replies are expected to check VGA with bit rate 1024 and frame rate 15, the 60
		// Hz button from ints(60), and the night box from the last two.
		idle();
		assertEquals(R.id.video_settings_resolution_vga, video.resolutionGroup.getCheckedRadioButtonId());
		assertEquals(R.id.video_settings_bit_rate_vga_1024, video.vgaBitRateGroup.getCheckedRadioButtonId());
		assertEquals(R.id.video_settings_frame_rate_vga_15, video.vgaFrameRateGroup.getCheckedRadioButtonId());
		assertEquals(R.id.video_settings_power_frequency_60hz, video.powerFrequencyGroup.getCheckedRadioButtonId());
		assertTrue(((CheckBox) video.findViewById(R.id.video_settings_night)).isChecked());

		((RadioButton) video.findViewById(R.id.video_settings_resolution_hd)).setChecked(true);
		((RadioButton) video.findViewById(R.id.video_settings_bit_rate_hd_2048)).setChecked(true);
		((RadioButton) video.findViewById(R.id.video_settings_frame_rate_hd_25)).setChecked(true);
		tap(video, R.id.video_settings_confirm);
		idle();
		// Confirming HD, 2048 and 25 sends ints(2, 2048, 25), so HD goes out as 2 where VGA was
		// read as 1.
		assertArrayEquals(ints(2, 2048, 25), last(camera, 0xff000003).data);
		camera.deliverIOCtrl(0, 0xff000003, ints(0));
		idle();
		// As with the password, returning to the settings screen must send exactly one more 816.
		int connects = count(camera, 816);
		returnResult(video, settings);
		idle();
		assertEquals(connects + 1, count(camera, 816));
	}

	@Test
	public void theAlarmAndSdDialogSavesFormatsAndTheCameraIsSynced()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		ListView list = list(main);
		assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
		main.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(0));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.alarm_sd_alarm)).setChecked(true);
		// The alarm and SD dialog comes from item 0 of row 0's context menu, and saving with the
		// alarm box checked stores alarmOn in the database.
		dialog.findViewById(R.id.alarm_sd_save).performClick();
		assertTrue(new CameraDatabase(main).loadDevices().get(0).alarmOn);

		main.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(0));
		// Opening the dialog again and pressing format sends 896, and an 897 reply of 8 zero bytes
		// gives the success toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.alarm_sd_format).performClick();
		assertNotNull(last(camera(0), 896));
		camera(0).deliverIOCtrl(0, 897, new byte[8]);
		idle();
		assertEquals(main.getString(R.string.tips_format_sdcard_success), ShadowToast.getTextOfLatestToast());

		MainActivity.deviceList.get(0).alarmOn = true;
		byte[] info = new byte[48];
		System.arraycopy(ints(-1), 0, info, 40, 4);
		// A 48-byte 817 reply with ints(-1) at offset 40, while the row's alarmOn is set, is
		// expected to make the app send ints(1, 0) as 0xff00005c.
		camera(0).deliverIOCtrl(0, 817, info);
		idle();
		assertArrayEquals(ints(1, 0), last(camera(0), 0xff00005c).data);
	}

	@Test
	public void theEventAndPlaybackItemsOpenTheirScreens()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		CameraSettings settings = openSettings(main, true);
		tapItem(settings, SettingItem.VIEW_EVENT);
		assertEquals(EventListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		tapItem(settings, SettingItem.VIDEO_PLAYBACK);
		// getNextStartedActivity takes the started intents in order, so this second call sees the
		// playback intent, which must carry the camera's UID as dev_uid.
		Intent playback = shadowOf(settings).getNextStartedActivity();
		assertEquals(PlaybackListActivity.class.getName(), playback.getComponent().getClassName());
		assertEquals(UID1, playback.getStringExtra("dev_uid"));
	}
}
