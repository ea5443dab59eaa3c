/*
 * Controls one light unit of an IoT-capable camera. onCreate finds the DeviceInfo and
 * CameraSession for the intent's uuid and uid, connecting and starting the session if it is not
 * yet connected, and builds the unit spinner from a 16-bit mask of available units. Picking a
 * unit, switching on or off, removing, and setting colour or brightness each send IOT commands
 * over the default AV channel, and most record a bit in status for each request awaiting a reply.
 * receiveIOCtrlData forwards replies to ColorLedMessageHandler, which is given this activity. The
 * progress overlay stays up while any status bit is set. Per-unit nicknames are kept through the
 * application object.
 */
package com.tutk.P2PCam264;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;
import afzkl.development.colorpickerview.view.ColorPanelView;
import afzkl.development.colorpickerview.view.ColorPickerView;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.List;

public class ColorLED extends Activity implements ColorPickerView.OnColorChangedListener, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemSelectedListener, IRegisterIOTCListener {

	DeviceInfo device = null;
	private CameraSession camera = null;

	/**
	 * Unit chosen in onItemSelected from unitList; every command in this class carries it.
	 */
	private int unit;

	private Button removeButton;
	private EditText nicknameEdit;
	private Button setNicknameButton;

	RadioButton statusOnButton;
	RadioButton statusOffButton;

	ColorPanelView colorPanel;
	SeekBar brightnessBar;

	private Button setColorButton;

	private Button backButton;
	private ViewGroup progressContainer;

	Runnable setOnTask = new OnOffStatusTimeout(this);
	Runnable setOffTask = new ColorTimeout(this);
	Runnable applyColorTask = new BrightnessTimeout(this);
	private Runnable hideTask = new ColorLedTimeout(this);

	byte status;
	/**
	 * The on and off buttons only send a command when it would change this state.
	 */
	boolean on;
	/**
	 * setColorButton sends colour or brightness only when it differs from lastColor or
	 * lastBrightness.
	 */
	int lastColor;
	int lastBrightness;

	List unitList;
	Spinner unitSpinner;

	Handler handler = new ColorLedMessageHandler(this);

	// Records the bits of the pending requests; the progress overlay stays while any are pending
	private void setStatus(byte status) {
		// New bits replace any still recorded rather than being added to them. A value of 0 only
		// records the empty state and does not hide the overlay.
		this.status = status;
		if (this.status != 0)
			setProgressVisible(true);
	}

	// Clears the given pending-request bits and hides the progress overlay once none remain
	void clearStatus(byte flags) {
		// Example: after a unit is selected, status is 14 (2|4|8). clearStatus(4) leaves 10 and
		// the overlay stays, clearStatus(2) leaves 8, and clearStatus(8) reaches 0 and hides it.
		// Flags not currently set are ignored, so a repeated reply changes nothing.
		byte cleared = (byte) (status & flags);
		if (cleared != 0 && (status = (byte) (cleared ^ status)) == 0) {
			setProgressVisible(false);
		}
	}

	// The overlay hides itself after 25 seconds if no response arrives
	private void setProgressVisible(boolean visible) {
		// Any pending hide is cancelled first, so each show restarts the timeout and a hide leaves
		// no stale task queued.
		if (hideTask != null)
			handler.removeCallbacks(hideTask);
		progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible)
			handler.postDelayed(hideTask, 25000);
	}

	@Override
	public final void onColorChanged(int color) {
		// Splits the picked ARGB colour into red, green and blue and drops alpha; for example,
		// 0xFF336699 gives 51, 102 and 153. This fires on each change in the picker dialog and
		// sets no status bit, so no overlay appears.
		camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
				-16777146,
				AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(5, unit, 5,
						(color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff, 0));
	}

	public void onClick(View v) {
		if (v.equals(removeButton)) {
			if (camera != null) {
				// Bit 1 marks the pending removal request.
				setStatus((byte) 1);
				camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
						-16777146,
						AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(5,
								unit, 8, 0, 0, 0, 0));
			}
		}
		else if (v.equals(setNicknameButton)) {
			IOTCamViewer application = (IOTCamViewer)getApplication();
			// The nickname is keyed by device uid, the type value 5 used in every command here,
			// and the unit. This branch sends no camera request.
			application.saveNickname(device.uid, 5, unit, nicknameEdit.getText().toString());
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
			ToastUtils.makeToast(this, R.string.iot_done, Toast.LENGTH_SHORT).show();
		}
		else if (v.equals(statusOnButton)) {
			if (camera != null && !on) {
				// On and off share bit 16.
				setStatus((byte) 16);
				camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
						-16777146,
						AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(5,
								unit, 2, 0, 0, 0, 0));
			}
		}
		else if (v.equals(statusOffButton)) {
			if (camera != null && on) {
				setStatus((byte) 16);
				camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
						-16777146,
						AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(5,
								unit, 1, 0, 0, 0, 0));
			}
		}
		else if (v.equals(colorPanel)) {
			ColorPickerDialog dialog = new ColorPickerDialog(this, colorPanel.getColor(), this);
			dialog.setTitle(null);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new ColorPickClickListener(this, dialog));
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new NoOpClickListener(this));
			dialog.show();
		}
		else if (v.equals(setColorButton)) {
			if (camera != null) {
				int color = colorPanel.getColor();
				Log.i("IOT", "Color: " + Integer.toHexString(color).toUpperCase());
				// Colour and brightness get separate bits, 32 and 64, so the overlay stays until
				// both are cleared. If neither value changed, status stays 0 and no overlay is
				// shown.
				byte status = 0;
				if (color != lastColor) {
					camera.sendIOCtrl(
							Camera.DEFAULT_AV_CHANNEL,
							-16777146,
							AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(5,
									unit, 5, (color >> 16) & 0xff,
									(color >> 8) & 0xff, color & 0xff, 0));
					status |= 32;
				}
				int level = brightnessBar.getProgress();
				Log.i("IOT", "Brightness: " + level);
				if (level != lastBrightness) {
					camera.sendIOCtrl(
							Camera.DEFAULT_AV_CHANNEL,
							-16777146,
							AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(5,
									unit, 4, level, 0, 0, 0));
					status |= 64;
				}
				setStatus(status);
			}
		}
		else if (v.equals(backButton)) {
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_led);

		Bundle extras = getIntent().getExtras();
		String uuid = extras.getString("dev_uuid");
		String uid = extras.getString("dev_uid");

		// Device lookup must come first, because starting a disconnected session below uses its
		// viewAccount and viewPassword.
		for (DeviceInfo contact : (List<DeviceInfo>) MainActivity.deviceList) {
			if (uid.equalsIgnoreCase(contact.uid) && uuid.equalsIgnoreCase(contact.uuid)) {
				device = contact;
				break;
			}
		}

		for (CameraSession msgCamera : (List<CameraSession>) MainActivity.cameraList) {
			if (uuid.equalsIgnoreCase(msgCamera.getUuid()) && uid.equalsIgnoreCase(msgCamera.getUid())) {
				camera = msgCamera;
				camera.registerIOTCListener(this);

				// The session is shared through MainActivity.cameraList, so it is only connected
				// and started here when not already connected.
				if (!camera.isSessionConnected()) {
					camera.connect(uid);
					camera.start(Camera.DEFAULT_AV_CHANNEL, device.viewAccount, device.viewPassword);
				}

				break;
			}
		}

		unitList = new ArrayList();
		// Each set bit i of the mask makes unit i selectable. For example, a mask of 0x0005 lists
		// units 0 and 2, in that order.
		short flags = extras.getShort("iot_dev_units");
		for (int i = 0; i < 16; i++) {
			if (((flags >> i) & 1) > 0) {
				unitList.add(Integer.valueOf(i));
				Log.i("IOT", "Device unit " + i + " is available.");
			}
		}

		unitSpinner = (Spinner)findViewById(R.id.color_led_unit);
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.iot_spinner_unit_label, unitList);
		adapter.setDropDownViewResource(R.layout.iot_spinner_unit_item);
		unitSpinner.setAdapter(adapter);
		unitSpinner.setOnItemSelectedListener(this);

		removeButton = (Button) findViewById(R.id.color_led_remove);
		removeButton.setOnClickListener(this);

		nicknameEdit = (EditText)findViewById(R.id.color_led_nickname);

		setNicknameButton = (Button)findViewById(R.id.color_led_set_nickname);
		setNicknameButton.setOnClickListener(this);

		statusOnButton = (RadioButton) findViewById(R.id.color_led_status_on);
		statusOnButton.setOnClickListener(this);

		statusOffButton = (RadioButton) findViewById(R.id.color_led_status_off);
		statusOffButton.setOnClickListener(this);

		colorPanel = (ColorPanelView) findViewById(R.id.color_led_panel);
		colorPanel.setOnClickListener(this);

		brightnessBar = (SeekBar) findViewById(R.id.color_led_brightness);
		brightnessBar.setProgress(0);

		// The footer spans the full screen width with a height proportional to it; for example,
		// 1080 wide gives 143 high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(IOTCamViewer.screenWidth, (int) (IOTCamViewer.screenWidth * 0.1328125F));
		findViewById(R.id.color_led_footer).setLayoutParams(params);

		setColorButton = (Button) findViewById(R.id.color_led_set_color);
		setColorButton.setOnClickListener(this);

		backButton = (Button) findViewById(R.id.color_led_back);
		backButton.setOnClickListener(this);

		progressContainer = (ViewGroup) findViewById(R.id.color_led_progressbar_container);
		progressContainer.setOnTouchListener(this);
	}

	protected void onDestroy() {
		super.onDestroy();

		// Unregistering stops the shared session from calling back into this destroyed activity.
		if (camera != null)
			camera.unregisterIOTCListener(this);
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel,
			long bitRate, int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel,
			int resultCode) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel,
			int avioctrlMsgType, byte[] data) {
		// Drops callbacks from any session other than the one matched in onCreate.
		if (this.camera != camera)
			return;

		Bundle bundle = new Bundle();
		bundle.putInt("sessionChannel", sessionChannel);
		bundle.putByteArray("data", data);

		// The reply type becomes msg.what, with channel and payload in the bundle, and the Handler
		// processes it on its own thread.
		Message msg = new Message();
		msg.what = avioctrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	// Consumes all touch events so the progress overlay blocks input
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("IOT", "Position " + position + " is selected!");
		// position indexes unitList, not a unit number, so with units 0 and 2 listed, position 1
		// maps to unit 2.
		unit = ((Integer) unitList.get(position)).intValue();

		if (camera != null) {
			// 14 sets bits 2, 4 and 8, one for each of the three queries sent next. Those queries
			// use a different message type from the other commands.
			setStatus((byte)14);
			camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
					-16777140,
					AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(5, unit,
							51, 0, 0, 0, 0));
			camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
					-16777140,
					AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(5, unit,
							53, 0, 0, 0, 0));
			camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
					-16777140,
					AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(5, unit,
							52, 0, 0, 0, 0));
		}
		IOTCamViewer application = (IOTCamViewer)getApplication();
		// The nickname field reloads the stored name for the newly chosen unit even when no
		// session exists.
		nicknameEdit.setText(application.getNickname(device.uid, 5, unit));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
