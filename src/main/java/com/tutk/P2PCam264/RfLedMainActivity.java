/*
 * Runs a two-group RF LED control screen for one camera session. It finds the session whose uuid
 * and uid match the intent extras, builds eight LED toggle buttons, and sends IO-control requests
 * that read or change a group's scene and LED bitmap. Each request ORs a PENDING_* bit into
 * pendingMask and shows a progress overlay, and showProgress re-posts hideProgressTask to run
 * after 25 seconds. Replies from the matching session are forwarded as Messages to handler. The
 * static helpers let other classes in the package reach this activity's private state. The current
 * group is whichever group header button is selected.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RfLedMainActivity extends Activity
		implements View.OnClickListener, IRegisterIOTCListener {

	/**
	 * Scene icons indexed by scene number; setPreviewImage uses sceneIndex directly, so an index
	 * outside 0..5 would throw.
	 */
	private static final int[] sceneIconIds = {
		R.drawable.x_btn_rf_led_day_large,
		R.drawable.x_btn_rf_led_reading_large,
		R.drawable.x_btn_rf_led_movie_large,
		R.drawable.x_btn_rf_led_power_large,
		R.drawable.x_btn_rf_led_night_large,
		R.drawable.x_btn_rf_led_custom_large
	};

	/**
	 * Layout ids of the eight LED buttons; position i is LED index i and bit i of the group
	 * bitmap.
	 */
	private static final int[] groupButtonIds = {
		R.id.rf_led_main_1, R.id.rf_led_main_2, R.id.rf_led_main_3,
		R.id.rf_led_main_4, R.id.rf_led_main_5, R.id.rf_led_main_6,
		R.id.rf_led_main_7, R.id.rf_led_main_8
	};

	/**
	 * Stays null when no session in MainActivity.cameraList matches; every network action checks
	 * it first.
	 */
	CameraSession camera = null;

	private ImageButton group1Button;
	private ImageButton group2Button;
	private ImageButton timeButton;
	/**
	 * Index-aligned with groupButtonIds; the buttons' selected state is what the group-setting
	 * click turns into a bitmap.
	 */
	List groupButtons;
	private ImageButton sceneButton;

	RfLedGroup group1;
	RfLedGroup group2;
	/**
	 * Keyed by LED index with RfLedItem values; a key's presence makes that LED's button visible
	 * and makes it a candidate in unassignedModes.
	 */
	SparseArray modeMap;

	/**
	 * The scene click asks for (sceneIndex + 1) % sceneCount, so from 4 it wraps to 0.
	 */
	int sceneCount = 5;
	int sceneIndex = 0;

	private EditText groupNameEdit;

	private ViewGroup progressContainer;
	private Runnable hideProgressTask;

	private Handler handler;

	/**
	 * Bits from the PENDING_* constants (1, 2, 4, 8); the overlay stays up while any bit is set.
	 */
	byte pendingMask;

	public RfLedMainActivity() {
		hideProgressTask = new RfLedMainTimeoutTask(this);
		handler = new RfLedMainHandler(this);
	}

	/**
	 * Clears every bit without hiding the overlay and returns the new value, 0.
	 */
	static byte resetPendingMask(RfLedMainActivity activity) {
		activity.pendingMask = 0;
		return 0;
	}

	/**
	 * Any nonzero flag makes the check true, so each call re-shows the overlay and restarts the
	 * 25-second timer.
	 */
	private void addPendingFlag(byte flag) {
		pendingMask |= flag;
		if (pendingMask != 0) {
			showProgress(true);
		}
	}

	// hides the progress overlay once no request is pending any more
	static void clearPendingFlag(RfLedMainActivity activity, byte flag) {
		byte cleared = (byte) (activity.pendingMask & flag);
		// cleared keeps only the requested bits that are actually pending, and XOR drops them.
		// Mask 3 with flag 1 leaves 2 and the overlay stays; then flag 2 leaves 0 and it hides. A
		// flag that is not pending changes nothing.
		if (cleared != 0 && (activity.pendingMask = (byte) (cleared ^ activity.pendingMask)) == 0) {
			activity.showProgress(false);
		}
	}

	// moves the given LEDs into the group and out of the other one
	static void moveLeds(RfLedMainActivity activity, RfLedGroup group, Set leds) {
		// Groups are compared by reference, so any group other than group1 is treated as group2.
		if (group == activity.group1) {
			activity.group1.addMembers(leds);
			activity.group2.removeMembers(leds);
		} else {
			activity.group2.addMembers(leds);
			activity.group1.removeMembers(leds);
		}
	}

	static void hideProgress(RfLedMainActivity activity) {
		activity.showProgress(false);
	}

	static void updateSceneImage(RfLedMainActivity activity, int index) {
		activity.setPreviewImage(index);
	}

	// shows a button for each known LED and selects those of the current group
	static void refreshLedButtons(RfLedMainActivity activity) {
		RfLedGroup group = activity.currentGroup();
		// LEDs missing from modeMap are made INVISIBLE rather than GONE, so they still take their
		// place in the layout.
		for (int i = 0; i < numLedItems; i++) {
			if (activity.modeMap.get(i) != null) {
				ImageButton button = (ImageButton) activity.groupButtons.get(i);
				button.setVisibility(View.VISIBLE);
				// Cleared first so a selection left over from the other group does not survive.
				button.setSelected(false);
				if (group.containsLed(i)) {
					button.setSelected(true);
				}
			} else {
				((ImageButton) activity.groupButtons.get(i)).setVisibility(View.INVISIBLE);
			}
		}
	}

	private void setPreviewImage(int index) {
		sceneButton.setImageResource(sceneIconIds[index]);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.rf_led_main_group_1:
			updateGroupSelection(true);
			break;
		case R.id.rf_led_main_group_2:
			updateGroupSelection(false);
			break;
		case R.id.rf_led_main_time:
			if (camera != null) {
				RfLedScheduleActivity.launch(this, camera.getUuid(), camera.getUid());
			}
			break;
		case R.id.rf_led_main_custom_mode:
			if (camera != null) {
				RfLedSettingActivity.launch(this, camera.getUuid(), camera.getUid(), null);
			}
			break;
		case R.id.rf_led_main_scene:
		{
			if (camera == null) {
				break;
			}
			// Sets the scene bit and asks the current group for the next scene; sceneIndex is only
			// read here.
			addPendingFlag(RfLedMainActivity.PENDING_SCENE);
			byte[] request = AVIOCTRLDEFs.rf_led_situation_mode_req_t.parseContent(
					currentGroup().getGroupId(),
					5,
					0,
					(sceneIndex + 1) % sceneCount);
			camera.sendIOCtrl(
					0,
					-16777130,
					request);
		}
			break;
		case R.id.rf_led_main_group_setting:
		{
			if (camera == null) {
				break;
			}
			// The name is stored locally under uid, 5 and the group id, and the header is updated
			// before the device answers.
			addPendingFlag(PENDING_SET_GROUP);
			RfLedGroup group = currentGroup();
			String newName = groupNameEdit.getText().toString();
			group.setName(newName);

			IOTCamViewer application = (IOTCamViewer) getApplication();
			application.saveNickname(
					camera.getUid(),
					5,
					currentGroup().getGroupId(),
					newName);

			TextView headerText = (TextView) findViewById(
					(group == group1)? R.id.rf_led_main_group_1_name : R.id.rf_led_main_group_2_name);
			headerText.setText(newName);

			// Bit i is set when button i is selected; with buttons 0 and 2 selected the mask is
			// 0b101 = 5.
			int groupMask = 0;
			for (int i = 0; i < 8; i++) {
				groupMask |= ((ImageButton) groupButtons.get(i)).isSelected()? (1 << i) : 0;
			}

			byte[] request = AVIOCTRLDEFs.rf_led_group_bitmap_req_t.parseContent(
					currentGroup().getGroupId(),
					groupMask);
			camera.sendIOCtrl(
					0,
					-16777132,
					request);
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extras must hold dev_uuid and dev_uid; a missing uuid is null and throws at
		// equalsIgnoreCase.
		Bundle bundle = getIntent().getExtras();
		String uuid = bundle.getString("dev_uuid");
		String uid = bundle.getString("dev_uid");
		// The first session matching both ids, ignoring case, wins; with no match camera stays
		// null.
		for (Iterator<CameraSession> iterator = ((List<CameraSession>) MainActivity.cameraList).iterator(); iterator.hasNext(); ) {
			CameraSession session = iterator.next();
			String sessionUuid = session.getUuid();
			String sessionUid = session.getUid();
			if (uuid.equalsIgnoreCase(sessionUuid) && uid.equalsIgnoreCase(sessionUid)) {
				camera = session;
				break;
			}
		}

		setContentView(R.layout.rf_led_main);

		group1Button = (ImageButton) findViewById(R.id.rf_led_main_group_1);
		group2Button = (ImageButton) findViewById(R.id.rf_led_main_group_2);
		group1Button.setOnClickListener(this);
		group2Button.setOnClickListener(this);

		timeButton = (ImageButton) findViewById(R.id.rf_led_main_time);
		timeButton.setOnClickListener(this);

		findViewById(R.id.rf_led_main_custom_mode).setOnClickListener(this);
		
		sceneButton = (ImageButton) findViewById(R.id.rf_led_main_scene);
		sceneButton.setOnClickListener(this);
		setPreviewImage(sceneIndex);

		findViewById(R.id.rf_led_main_group_setting).setOnClickListener(this);
		groupNameEdit = (EditText) findViewById(R.id.rf_led_main_group_name_edittext);

		progressContainer = (ViewGroup) findViewById(R.id.rf_led_main_progressbar_container);
		progressContainer.setOnTouchListener(new RfLedMainNoopTouchListener(this));

		groupButtons = new ArrayList();
		// Each LED button gets its own GestureDetector bound to its index i, and its touches are
		// passed to that detector's listener.
		for (int i = 0; i < numLedItems; i++) {
			ImageButton button = (ImageButton) findViewById(groupButtonIds[i]);
			GestureDetector gestureDetector = new GestureDetector(this, new RfLedMainGestureListener(this, i));
			button.setOnTouchListener(new RfLedMainTouchListener(this, gestureDetector));

			groupButtons.add(button);
		}

		// Starts empty, so refreshLedButtons hides every LED button until entries are added.
		modeMap = new SparseArray();

		IOTCamViewer application = (IOTCamViewer) getApplication();
		String group1Default = getString(R.string.rf_led_group1_default);
		String group2Default = getString(R.string.rf_led_group2_default);
		// Saved nicknames are looked up for group ids 0 and 1, with string resources as fallbacks.
		String name1 = application.getNicknameOrDefault(
				uid,
				5,
				0,
				group1Default);
		String name2 = application.getNicknameOrDefault(
				uid,
				5,
				1,
				group2Default);

		group1 = new RfLedGroup(this, name1, 0);
		group2 = new RfLedGroup(this, name2, 1);

		TextView headerText = (TextView) findViewById(R.id.rf_led_main_group_1_name);
		headerText.setText(name1);
		headerText = (TextView) findViewById(R.id.rf_led_main_group_2_name);
		headerText.setText(name2);
		// Group 1 starts selected, so currentGroup() returns group1 until the user picks group 2.
		group1Button.setSelected(true);
		group2Button.setSelected(false);
		groupNameEdit.setText(name1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pendingMask keeps its bits across a pause; only the overlay is hidden.
		if (camera != null) {
			camera.unregisterIOTCListener(this);
		}
		showProgress(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers and re-queries the current group each time the screen returns, including
		// from the schedule and setting screens. Both branches below yield
		// currentGroup().getGroupId().
		if (camera != null) {
			camera.registerIOTCListener(this);

			int groupId;
			if (group1 == currentGroup()) {
				groupId = group1.getGroupId();
			} else {
				groupId = group2.getGroupId();
			}
			sendSceneRequest(groupId);
		}
	}

	/**
	 * Depends only on group1Button's selected state; if it is not selected the result is group2.
	 */
	final RfLedGroup currentGroup() {
		return group1Button.isSelected()? group1 : group2;
	}

	final RfLedGroup otherGroup(RfLedGroup group) {
		if (group == group1) {
			return group2;
		}
		return group1;
	}

	/**
	 * Steps forward through the LEDs in neither group, in modeMap key order, wrapping at the end:
	 * of [A, B, C], the next after C is A. Returns null when mode is not in that list.
	 */
	final RfLedItem nextMode(RfLedItem mode) {
		List unassigned = unassignedModes();
		RfLedItem next = null;
		for (int i = 0; i < unassigned.size(); i++) {
			if (unassigned.get(i) == mode) {
				next = (RfLedItem) unassigned.get((i + 1) % unassigned.size());
				break;
			}
		}
		return next;
	}

	/**
	 * SparseArray iterates in ascending key order, which fixes the cycling order used by nextMode
	 * and previousMode.
	 */
	private List unassignedModes() {
		List unassigned = new ArrayList();
		for (int i = 0; i < modeMap.size(); i++) {
			int id = modeMap.keyAt(i);
			RfLedItem mode = (RfLedItem) modeMap.valueAt(i);
			if (!group1.containsLed(id) && !group2.containsLed(id)) {
				unassigned.add(mode);
			}
		}
		return unassigned;
	}

	final RfLedItem previousMode(RfLedItem mode) {
		List unassigned = unassignedModes();
		RfLedItem previous = null;
		for (int i = 0; i < unassigned.size(); i++) {
			if (unassigned.get(i) == mode) {
				// Adding size keeps the operand non-negative: with i = 0 and size 3 the result is
				// index 2.
				previous = (RfLedItem) unassigned.get((unassigned.size() + i - 1) % unassigned.size());
				break;
			}
		}
		return previous;
	}

	/**
	 * Two queries go out with bits 1 and 2, so the mask reaches 3 and the overlay stays until both
	 * bits are cleared.
	 */
	private void sendSceneRequest(int groupId) {
		byte[] request;
		addPendingFlag(RfLedMainActivity.PENDING_SCENE_ITEMS);
		request = AVIOCTRLDEFs.rf_led_situation_mode_req_t.parseContent(groupId, 5, 0, 0);
		camera.sendIOCtrl(
				0,
				-16777131,
				request);

		addPendingFlag(RfLedMainActivity.PENDING_GROUP_BITMAP);
		request = AVIOCTRLDEFs.rf_led_group_bitmap_req_t.parseContent(groupId, 0);
		camera.sendIOCtrl(
				0,
				-16777133,
				request);
	}

	/**
	 * Switching groups also refreshes the name field and, with a session, re-queries the newly
	 * chosen group.
	 */
	private void updateGroupSelection(boolean isGroup1) {
		group1Button.setSelected(isGroup1);
		group2Button.setSelected(!isGroup1);

		groupNameEdit.setText(isGroup1? group1.getName() : group2.getName());

		if (camera != null) {
			int groupId = isGroup1? group1.getGroupId() : group2.getGroupId();
			sendSceneRequest(groupId);
		}
	}

	/**
	 * The pending timeout is removed first, so at most one is queued; showing re-arms it for 25000
	 * ms.
	 */
	private void showProgress(boolean show) {
		if (hideProgressTask != null) {
			handler.removeCallbacks(hideProgressTask);
		}
		progressContainer.setVisibility(show? View.VISIBLE : View.GONE);

		if (show) {
			handler.postDelayed(hideProgressTask, 25000L);
		}
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveIOCtrlData(Camera session, int sessionChannel, int msgType, byte[] msgData) {
		// Only replies from this activity's own session pass the reference check. Each is wrapped
		// in a Message whose what is msgType, with the channel and payload under "sessionChannel"
		// and "data", and it is handled by handler, not here.
		if (camera == session) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", sessionChannel);
			bundle.putByteArray("data", msgData);
			Message msg = new Message();
			msg.what = msgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	/**
	 * Matches the length of groupButtonIds and the eight bits of the group bitmap.
	 */
	static final int numLedItems = 8;

	/**
	 * Each pending flag is a distinct bit, so they combine in pendingMask without overlap.
	 */
	static final byte PENDING_SCENE = 4;
	static final byte PENDING_GROUP_BITMAP = 2;
	static final byte PENDING_SCENE_ITEMS = 1;
	static final byte PENDING_SET_GROUP = 8;
}
