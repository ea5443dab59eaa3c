/*
 * Drives the live-view screen of one simulated camera from end to end under Robolectric, with
 * native graphics so that drawn pixels can be read back. Most tests call open, which seeds the
 * device list, taps the first row and follows the LiveViewActivity that the tap started. The
 * camera double from camera(0) then receives frames, session states and IO-control replies, and
 * idle() runs the posted UI work before the screen's fields, toasts and sent commands are checked.
 * Commands the screen sends are read back by type with last and count, so each step asserts the
 * request first and then feeds the matching reply.
 */
package com.tutk.P2PCam264;

import static com.tutk.P2PCam264.Devices.*;
import static com.tutk.P2PCam264.Screens.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.P2PCam264.model.RecordState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Each button is tapped at its place on the drawn portrait screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screens.PHONE)
public class LiveViewTest
{
	/**
	 * Seeds one camera with the given firmware string, taps its list row and returns the
	 * LiveViewActivity that the tap started. The firmware decides which screen the tap opens, as
	 * firmwareRoutesTheTap shows.
	 */
	static LiveViewActivity open(String firmware)
	{
		MainActivity main = startWith("AAAAAAAAAAAAAAAAAAA1", firmware);
		tapRow(main, 0);
		return follow(main, LiveViewActivity.class);
	}

	/**
	 * Builds a solid 4:3 frame whose height is width*3/4 with integer division: 640 gives 640x480,
	 * 320 gives 320x240 and 64 gives 64x48.
	 */
	static Bitmap frame(int width, int color)
	{
		Bitmap frame = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888);
		frame.eraseColor(color);
		return frame;
	}

	@Test
	public void tappingAConnectedCameraShowsItsVideoStatusAndStatistics()
	{
		LiveViewActivity live = open("2.2.0.1");
		Camera camera = camera(0);
		assertTrue(camera.isShowing(0));
		// The 640-pixel frame produces the "640x480" text below, and the single delivered frame is
		// what makes the shown rate "1".
		camera.deliverFrame(0, frame(640, Color.RED));
		idle();
		assertEquals("640x480", live.resolutionText.getText().toString());
		assertEquals(live.getString(R.string.connmode_p2p), live.connectionModeText.getText().toString());
		assertEquals("1", live.frameRateText.getText().toString());
		// Snapshot(0) returns the last frame on channel 0, so its pixels carry the red fill.
		assertEquals(Color.RED, live.cameraSession.Snapshot(0).getPixel(1, 1));
	}

	@Test
	public void connectionStatesShowAndALostSessionReconnects()
	{
		LiveViewActivity live = open("2.2.0.1");
		Camera camera = camera(0);
		// Each session state is followed by idle() because the status text is set from posted
		// work; states 5, 4 and 8 each map to their own message.
		camera.deliverSessionState(5);
		idle();
		assertEquals(live.getString(R.string.connstus_wrong_password), live.connectionStatusText.getText().toString());
		camera.deliverSessionState(4);
		idle();
		assertEquals(live.getString(R.string.connstus_unknown_device), live.connectionStatusText.getText().toString());
		// The retry count is cleared before state 8 is delivered, and the assertion that follows
		// expects the failure text.
		MainActivity.deviceList.get(0).retryCount = 0;
		camera.deliverSessionState(8);
		idle();
		assertEquals(live.getString(R.string.connstus_connection_failed), live.connectionStatusText.getText().toString());

		// The reconnect after state 6 shows up as exactly one more command of type 816, with
		// channel 0 showing again.
		int before = count(camera, 816);
		camera.deliverSessionState(6);
		idle();
		assertEquals(before + 1, count(camera, 816));
		assertTrue(camera.isShowing(0));
	}

	@Test
	public void anUnansweredCommandTimesOutAfter40Seconds()
	{
		LiveViewActivity live = open("2.2.0.1");
		// The flip command is sent, and no reply ever follows it.
		tap(live, R.id.live_view_flip);
		assertNotNull(last(camera(0), 0xff000005));
		// Advancing the paused main looper by 40 seconds runs every delayed message due in that
		// span, including the pending timeout that posts this toast.
		ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
		assertEquals(live.getString(R.string.IOTC_ER_TIMEOUT), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoButtonsSendTheirRequestsAndAFailureToasts()
	{
		LiveViewActivity live = open("2.2.0.1");
		Camera camera = camera(0);
		tap(live, R.id.live_view_vga);
		// The quality button sends the three ints 4, 1024 and 15, in that order.
		assertArrayEquals(ints(4, 1024, 15), last(camera, 0xff000003).data);
		tap(live, R.id.live_view_mirror);
		assertNotNull(last(camera, 0xff000004));
		// A reply whose first int is 1 is treated as a failure and toasts.
		camera.deliverIOCtrl(0, 0xff000004, ints(1));
		idle();
		assertEquals(live.getString(R.string.live_view_mirror_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSnapshotIsSavedUnderTheCamerasFolder()
	{
		LiveViewActivity live = open("2.2.0.1");
		// Robolectric's external storage starts unmounted and its root directory is absent, so
		// both are set up before the snapshot button writes.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		// A frame must exist before the tap, because the saved image is taken from the last frame.
		camera(0).deliverFrame(0, frame(320, Color.BLUE));
		tap(live, R.id.live_view_snapshot);
		idle();
		// Files go under Snapshot/<uid> below external storage, one file per tap, named IMG_
		// followed by an 8-digit and a 6-digit time stamp.
		File folder = new File(Environment.getExternalStorageDirectory(), "Snapshot/AAAAAAAAAAAAAAAAAAA1");
		String[] files = folder.list();
		assertEquals(1, files.length);
		assertTrue(files[0].matches("IMG_\\d{8}_\\d{6}\\.jpg"));
	}

	@Test
	public void theAudioMenuMutesListensAndSpeaks()
	{
		LiveViewActivity live = open("2.2.0.1");
		Camera camera = camera(0);
		tap(live, R.id.live_view_audio);
		// The audio button opens a list dialog, and item 1 turns listening on.
		ListView menu = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		menu.performItemClick(null, 1, 1);
		assertTrue(camera.isListening());
		// Item 2 starts speaking and also stops listening; item 0 then turns speaking off.
		tap(live, R.id.live_view_audio);
		((ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(null, 2, 2);
		assertTrue(camera.isSpeaking());
		assertFalse(camera.isListening());
		tap(live, R.id.live_view_audio);
		((ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(null, 0, 0);
		assertFalse(camera.isSpeaking());
	}

	@Test
	public void theRecordButtonFollowsTheCameraAndToggles()
	{
		LiveViewActivity live = open("2.2.0.1");
		Camera camera = camera(0);
		// The device-info reply comes first; then the storage reply "2048M", zero-padded to 10
		// bytes, and a recording reply of 0 leave the state at IDLE.
		camera.deliverIOCtrl(0, 0xFF00010B, deviceInfo(ManufacturerList.manufacturers[0], "CAM", "2.2.0.1"));
		camera.deliverIOCtrl(0, 0xff000012, java.util.Arrays.copyOf("2048M".getBytes(), 10));
		camera.deliverIOCtrl(0, 0xff000015, ints(0));
		idle();
		assertEquals(RecordState.IDLE, live.recordState);
		tap(live, R.id.live_view_recording);
		// Tapping while IDLE sends ints(1, 0). The state moves to RECORDING only on the camera's 0
		// reply, not on the tap.
		assertArrayEquals(ints(1, 0), last(camera, 0xff00000c).data);
		camera.deliverIOCtrl(0, 0xff00000c, ints(0));
		idle();
		assertEquals(RecordState.RECORDING, live.recordState);

		// A storage reply of "0M" makes recording UNAVAILABLE and disables the button, even while
		// recording.
		camera.deliverIOCtrl(0, 0xff000012, java.util.Arrays.copyOf("0M".getBytes(), 10));
		idle();
		assertEquals(RecordState.UNAVAILABLE, live.recordState);
		assertFalse(live.recordingButton.isEnabled());
	}

	@Test
	public void armAlarmTemperatureAndViewSwitch()
	{
		LiveViewActivity live = open("2.2.0.1");
		Camera camera = camera(0);
		// A 64-byte map whose first byte is 1, together with the two replies after it, makes the
		// screen armed and enables home control.
		byte[] map = new byte[64];
		map[0] = 1;
		camera.deliverIOCtrl(0, 0xff000201, map);
		camera.deliverIOCtrl(0, 0xff000051, ints(1));
		camera.deliverIOCtrl(0, 0xff00005b, ints(0));
		idle();
		assertTrue(live.armed);
		assertTrue(live.homeControlButton.isEnabled());

		tap(live, R.id.live_view_alarm);
		// The alarm tap sends ints(1, 0), and alarmEnabled is set only by the 0 reply.
		assertArrayEquals(ints(1, 0), last(camera, 0xff00005c).data);
		camera.deliverIOCtrl(0, 0xff00005c, ints(0));
		idle();
		assertTrue(live.alarmEnabled);
		tap(live, R.id.live_view_arm);
		// The arm command's payload must equal what parseContent builds from these seven values.
		assertArrayEquals(AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(0, 0, 85, 0, 0, 0, 0), last(camera, 0xff000202).data);
		tap(live, R.id.live_view_home_control);
		// Home control opens the IOT list and passes this camera's uid as "dev_uid".
		assertEquals("AAAAAAAAAAAAAAAAAAA1", follow(live, IOTListActivity.class).getIntent().getStringExtra("dev_uid"));

		// The temperature request went out without any tap; a reply of 25 is shown in both scales,
		// since 25*9/5+32 = 77.
		assertNotNull(last(camera, 0xff00000d));
		camera.deliverIOCtrl(0, 0xff00000d, ints(25));
		idle();
		assertEquals("25\u2103 / 77\u2109", live.thermalView.getText().toString());

		// The switch to channel 2 reaches displayStatus only once the 0 reply to 0xff000035
		// arrives.
		live.onSwitchToChannel(2);
		camera.deliverIOCtrl(0, 0xff000035, ints(0));
		idle();
		assertEquals(2, live.displayStatus);
	}

	@Test
	public void leavingLiveViewMakesTheLastFrameTheRowsThumbnail()
	{
		// Opened by hand rather than through open, so that the MainActivity is at hand to receive
		// the result.
		MainActivity main = startWith("AAAAAAAAAAAAAAAAAAA1", "2.2.0.1");
		tapRow(main, 0);
		LiveViewActivity live = follow(main, LiveViewActivity.class);
		camera(0).deliverFrame(0, frame(320, Color.GREEN));
		// Back finishes the screen; returnResult then hands its result to the list, which keeps
		// the last frame as the row's snapshot.
		live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(live.isFinishing());
		returnResult(live, main);
		// JUnit's double overload compares the packed ARGB ints as plain numbers, so the 0x030303
		// allowance applies to the whole int rather than to each channel.
		assertEquals(Color.GREEN, MainActivity.deviceList.get(0).snapshot.getPixel(5, 5), 0x030303);
		// A fresh CameraDatabase reads back the device together with its snapshot, so both were
		// persisted.
		assertEquals(1, new CameraDatabase(main).loadDevices().size());
		assertNotNull(new CameraDatabase(main).loadDevices().get(0).snapshot);
	}

	@Test
	public void snapshotsAreBrowsedViewedAndDeleted() throws Exception
	{
		LiveViewActivity live = open("2.2.0.1");
		// With no snapshot yet, the tap only tells so and the video keeps showing.
		tap(live, R.id.live_view_photo);
		assertEquals(live.getString(R.string.tips_no_snapshot_found), ShadowToast.getTextOfLatestToast());
		camera(0).deliverFrame(0, frame(320, Color.GREEN));
		int[] at = new int[2];
		// The centre of the monitor, in window coordinates, is sampled from the drawn screen; the
		// 0x080808 allowance is again a single numeric difference on the packed int.
		live.monitor.getLocationInWindow(at);
		assertEquals(Color.GREEN, Screens.draw(live).getPixel(at[0] + live.monitor.getWidth() / 2, at[1] + live.monitor.getHeight() / 2), 0x080808);
		File folder = new File(Environment.getExternalStorageDirectory(), "Snapshot/AAAAAAAAAAAAAAAAAAA1");
		folder.mkdirs();
		// A JPEG is written straight into the camera's snapshot folder so that the gallery finds
		// exactly one file. JPEG is lossy, which is why the cell colour is checked with an
		// allowance.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(folder, "IMG_20260101_101010.jpg")))
		{
			frame(64, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		tap(live, R.id.live_view_photo);
		GridViewGalleryActivity gallery = follow(live, GridViewGalleryActivity.class);
		android.widget.GridView grid = (android.widget.GridView) gallery.findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount());
		android.view.View cell = grid.getChildAt(0);
		assertEquals(Color.BLUE, Screens.draw(gallery).getPixel(cell.getLeft() + cell.getWidth() / 2, cell.getTop() + cell.getHeight() / 2), 0x080808);
		// Tapping a cell opens the viewer and passes the file's path as "filename".
		grid.performItemClick(null, 0, 0);
		PhotoViewerActivity viewer = follow(gallery, PhotoViewerActivity.class);
		assertTrue(viewer.getIntent().getStringExtra("filename").endsWith("IMG_20260101_101010.jpg"));

		// A long press asks for confirmation, and the positive button deletes the file, leaving
		// the folder empty.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, folder.list().length);
	}

	@Test
	public void aWrongPasswordRowAsksForTheNewOneAndReconnects()
	{
		// Session state 5 arrives while the list is showing, so tapping the row opens a password
		// dialog instead of live view.
		MainActivity main = startWith("AAAAAAAAAAAAAAAAAAA1", "2.2.0.1");
		camera(0).deliverSessionState(5);
		idle();
		tapRow(main, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming without typing keeps the stored password "pw".
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("pw", MainActivity.deviceList.get(0).viewPassword);

		tapRow(main, 0);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.change_password_input)).setText("secret");
		// The typed password is kept both in memory and in the database, and the session connects
		// again.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("secret", MainActivity.deviceList.get(0).viewPassword);
		assertEquals("secret", new CameraDatabase(main).loadDevices().get(0).viewPassword);
		assertTrue(camera(0).isSessionConnected());
	}

	@Test
	public void firmwareRoutesTheTap()
	{
		// Four cameras, one per row, each with a different firmware string.
		MainActivity main = startWith("AAAAAAAAAAAAAAAAAAA1", "1.1.0.0", "AAAAAAAAAAAAAAAAAAA2", "1.0.3.4006", "AAAAAAAAAAAAAAAAAAA3", "2.0.1.0", "AAAAAAAAAAAAAAAAAAA4", "3.0.0.0");
		tapRow(main, 0);
		// The first firmware starts an activity for result with request code 7.
		assertEquals(7, shadowOf(main).getNextStartedActivityForResult().requestCode);
		tapRow(main, 1);
		org.robolectric.shadows.ShadowActivity.IntentForResult live = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, live.requestCode);
		// With a default of false, these assertions pass only if both flags are present and true.
		assertTrue(live.intent.getBooleanExtra("is_alarm_supported", false));
		assertTrue(live.intent.getBooleanExtra("is_arm_supported", false));
		tapRow(main, 2);
		// Here the default is true, so the assertion passes only if is_arm_supported is present
		// and false.
		assertFalse(shadowOf(main).getNextStartedActivityForResult().intent.getBooleanExtra("is_arm_supported", true));
		tapRow(main, 3);
		// Nothing is started for the fourth firmware.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void inLandscapeTheRepliesForPortraitButtonsAreSafe()
	{
		// The landscape layout has no recording button, so recordingButton stays null, yet the
		// record and arm replies must still update recordState and armed.
		RuntimeEnvironment.setQualifiers("land");
		LiveViewActivity live = open("2.2.0.1");
		assertNull(live.recordingButton);
		Camera camera = camera(0);
		camera.deliverIOCtrl(0, 0xff000015, ints(1));
		byte[] map = new byte[64];
		map[0] = 1;
		camera.deliverIOCtrl(0, 0xff000201, map);
		camera.deliverIOCtrl(0, 0xff000051, ints(1));
		idle();
		assertEquals(RecordState.RECORDING, live.recordState);
		assertTrue(live.armed);
	}

	@Test
	public void theRecordTableMapsIdleAndRecordingOnly()
	{
		// The table is indexed by state minus one: IDLE gives 1, RECORDING gives 2 and UNAVAILABLE
		// gives 0.
		assertEquals(3, RecordState.values().length);
		assertEquals(1, ModeIndexMap.modeIndex[RecordState.IDLE - 1]);
		assertEquals(2, ModeIndexMap.modeIndex[RecordState.RECORDING - 1]);
		assertEquals(0, ModeIndexMap.modeIndex[RecordState.UNAVAILABLE - 1]);
	}
}
