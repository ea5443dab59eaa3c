/*
 * Runs a screen where the user turns a camera's motion detection on or off, picks a sensitivity of
 * 1 to 3 and drags a detection area over a snapshot, then sends the choice to the camera as IO
 * control requests. onCreate finds the CameraSession and DeviceInfo whose uuid and uid match the
 * intent extras and registers this activity as the session's listener. It then shows the progress
 * overlay and sends an initial query. Camera callbacks for this session are repackaged as messages
 * on uiHandler. pendingRequestType records which request is waiting for an answer until
 * finishAlarmRequest resets it. showProgress(false) also stops the snapshot channel once
 * onStreamChannelReady has marked it started.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.model.ImageFilter;

import java.util.List;

public class MotionDetection extends Activity
        implements View.OnClickListener, View.OnTouchListener, IRegisterIOTCListener {
    ImageView snapshotView;
    MotionDetectionView rangeView;
    Button enableButton;
    private Button emailSettingsButton;
    ViewGroup settingsPanel;
    ViewGroup sensitivityContainer;
    private ImageView lowRadio;
    private ImageView midRadio;
    private ImageView highRadio;
    ViewGroup buttonPanel;
    private Button confirmButton;
    private Button cancelButton;
    private ViewGroup progressContainer;
    /**
     * Drives updateMotionViews, and the enable button sends the opposite of this value to the
     * camera.
     */
    boolean motionEnabled;
    /**
     * Set only through setSensitivity, with levels 1, 2 and 3 used by the radio rows; it is 0
     * until one is chosen and is sent as is with a confirmed area.
     */
    private int sensitivityLevel;
    /**
     * Together with targetHeight, this is the coordinate space that the confirmed selection is
     * scaled into before it is sent.
     */
    int targetWidth;
    int targetHeight;
    ImageFilter frameFilter;
    Bitmap snapshotBitmap;
    int pendingRequestType; // 0 idle, 1 enable toggle, 2 range update
    private Handler sessionHandler;
    /**
     * Stays null if no session in MainActivity.cameraList matches the extras.
     */
    CameraSession camera = null;
    DeviceInfo deviceInfo = null;
    int avChannel = -1;
    /**
     * Set by onStreamChannelReady and cleared by showProgress(false) after avChannel is stopped,
     * so the channel is stopped at most once per start.
     */
    boolean channelStarted = false;
    /**
     * Receives frame messages with what set to 1 and IO control replies with what set to the reply
     * type, both built in the listener callbacks below.
     */
    private Handler uiHandler = new MotionDetectionIotcHandler(this);
    private Runnable hideProgressTask = new MotionDetectionTimeoutTask(this);

    /**
     * Stores the level and lights the matching radio image. A level outside 1 to 3 is still stored
     * and logged, but no image changes.
     */
    void setSensitivity(final int level) {
        sensitivityLevel = level;
        Log.i("MotionDetection", "Level = " + sensitivityLevel);

        switch (level) {
            case 1:
                lowRadio.setImageResource(R.drawable.img_sensitivity_on);
                midRadio.setImageResource(R.drawable.img_sensitivity_off);
                highRadio.setImageResource(R.drawable.img_sensitivity_off);
                break;
            case 2:
                lowRadio.setImageResource(R.drawable.img_sensitivity_off);
                midRadio.setImageResource(R.drawable.img_sensitivity_on);
                highRadio.setImageResource(R.drawable.img_sensitivity_off);
                break;
            case 3:
                lowRadio.setImageResource(R.drawable.img_sensitivity_off);
                midRadio.setImageResource(R.drawable.img_sensitivity_off);
                highRadio.setImageResource(R.drawable.img_sensitivity_on);
                break;
        }
    }

    /**
     * Removing any queued timeout first means only one timeout is pending at a time, and each new
     * request restarts the 25 second window.
     */
    void showProgress(final boolean show) {
        if (hideProgressTask != null) {
            uiHandler.removeCallbacks(hideProgressTask);
        }
        progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            uiHandler.postDelayed(hideProgressTask,
                    25000L);
        } else {
            // Hiding the overlay also closes the snapshot channel if one was opened. The
            // connection check skips stop on a channel that has already dropped, but the flag is
            // cleared either way.
            if (channelStarted) {
                if (camera.isChannelConnected(avChannel)) {
                    camera.stop(avChannel);
                }
                channelStarted = false;
            }
        }
    }

    /** The enable or range request has been answered. */
    void finishAlarmRequest() {
        pendingRequestType = 0;
    }

    /** The camera opened the snapshot channel, which showProgress(false) closes again. */
    void onStreamChannelReady() {
        channelStarted = true;
    }

    /**
     * The enable button label always names the action it will take, so the panels are shown
     * exactly when motion detection is on.
     */
    void updateMotionViews() {
        if (motionEnabled) {
            enableButton.setText(R.string.motion_detection_disable_btn_txt);
            settingsPanel.setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
            sensitivityContainer.setVisibility(View.VISIBLE);
        } else {
            enableButton.setText(R.string.motion_detection_enable_btn_txt);
            settingsPanel.setVisibility(View.GONE);
            buttonPanel.setVisibility(View.GONE);
            sensitivityContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The sensitivity rows are matched by id, and every other view falls to the default
        // branch, where it is compared by identity with the stored buttons.
        switch (v.getId()) {
            case R.id.motion_detection_sensitivity_low:
                setSensitivity(1);
                break;

            case R.id.motion_detection_sensitivity_mid:
                setSensitivity(2);
                break;

            case R.id.motion_detection_sensitivity_high:
                setSensitivity(3);
                break;

            default:
                if (v.equals(enableButton)) {
                    // The request type is recorded before sending, so it already holds 1 when the
                    // camera's answer comes back.
                    pendingRequestType = 1;
                    // The toggle sends the inverse state and a zeroed area. For example, if
                    // motionEnabled is true, the first field is 0.
                    camera.sendIOCtrl(
                            0,
                            -16777207,
                            AVIOCTRLDEFs.SMsgAVIoctrlSBT_motion_Req
                                    .parseContent(motionEnabled ? 0 : 1, 0,
                                            0, 0, 0));
                    showProgress(true);
                } else if (v.equals(emailSettingsButton)) {
                    Intent mailSettingsIntent = new Intent(
                            MotionDetection.this, MailSettings.class);
                    mailSettingsIntent.putExtra("key_uuid", camera.getUuid());
                    mailSettingsIntent.putExtra("key_uid", camera.getUid());
                    startActivity(mailSettingsIntent);
                } else if (v.equals(confirmButton)) {
                    // The selection comes back as x, y, width and height in target coordinates. It
                    // is null when the user has drawn nothing, and then no request is sent and no
                    // overlay is shown.
                    int[] rect = rangeView.scaleSelection(targetWidth,
                            targetHeight);
                    if (rect != null) {
                        pendingRequestType = 2;
                        // The same command code as the toggle carries the chosen level and the
                        // scaled rectangle, and pendingRequestType is 2 while it is outstanding.
                        camera.sendIOCtrl(
                                0,
                                -16777207,
                                AVIOCTRLDEFs.SMsgAVIoctrlSBT_motion_Req.parseContent(
                                        sensitivityLevel, rect[0], rect[1],
                                        rect[2], rect[3]));
                        showProgress(true);
                    }
                } else if (v.equals(cancelButton)) {
                    finish();
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motion_detection);

        // Both extras are required, because a null uuid or uid throws NullPointerException at the
        // first comparison below.
        Bundle bundle = getIntent().getExtras();
        String uuid = bundle.getString("key_uuid");
        String uid = bundle.getString("key_uid");

        List<CameraSession> cameraList = MainActivity.cameraList;
        // Matching is case-insensitive on both ids, and the first match wins. The rest of onCreate
        // uses camera without a null check, so a match must exist.
        for (CameraSession cam : cameraList) {
            if (uuid.equalsIgnoreCase(cam.getUuid())
                    && uid.equalsIgnoreCase(cam.getUid())) {
                camera = cam;
                camera.registerIOTCListener(this);
                break;
            }
        }

        List<DeviceInfo> devList = MainActivity.deviceList;
        // Unlike camera, deviceInfo may stay null without affecting anything in this class.
        for (DeviceInfo dev : devList) {
            if (uuid.equalsIgnoreCase(dev.uuid)
                    && uid.equalsIgnoreCase(dev.uid)) {
                deviceInfo = dev;
                break;
            }
        }

        snapshotView = (ImageView) findViewById(R.id.motion_detection_snapshot);
        rangeView = (MotionDetectionView) findViewById(R.id.motion_detection_range);

        // The buttons are half the screen width, with heights in a 145:640 ratio. A screen width
        // of 1080 gives 540 by (int)122.34, which is 122.
        int buttonWidth = (int) (IOTCamViewer.screenWidth / 2.0F);
        int buttonHeight = (int) (buttonWidth * 145F / 640F);

        enableButton = (Button) findViewById(R.id.motion_detection_enable);
        enableButton.getLayoutParams().width = buttonWidth;
        enableButton.getLayoutParams().height = buttonHeight;
        enableButton.setOnClickListener(this);

        emailSettingsButton = (Button) findViewById(R.id.motion_detection_email_settings);
        emailSettingsButton.getLayoutParams().width = buttonWidth;
        emailSettingsButton.getLayoutParams().height = buttonHeight;
        emailSettingsButton.setOnClickListener(this);

        settingsPanel = (ViewGroup) findViewById(R.id.motion_detection_panel_settings);

        sensitivityContainer = (ViewGroup) findViewById(R.id.motion_detection_sensitivity_container);

        lowRadio = (ImageView) findViewById(R.id.motion_detection_sensitivity_low_raido);
        midRadio = (ImageView) findViewById(R.id.motion_detection_sensitivity_mid_radio);
        highRadio = (ImageView) findViewById(R.id.motion_detection_sensitivity_high_radio);

        findViewById(R.id.motion_detection_sensitivity_low).setOnClickListener(
                this);
        findViewById(R.id.motion_detection_sensitivity_mid).setOnClickListener(
                this);
        findViewById(R.id.motion_detection_sensitivity_high)
                .setOnClickListener(this);

        buttonPanel = (ViewGroup) findViewById(R.id.motion_detection_panel_buttons);
        // The button panel height is 170/1280 of the screen width. A screen width of 1080 gives
        // 143.4, truncated to 143.
        buttonPanel.getLayoutParams().height = (int) (IOTCamViewer.screenWidth * 170F / 1280F);

        confirmButton = (Button) findViewById(R.id.motion_detection_confirm);
        confirmButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.motion_detection_cancel);
        cancelButton.setOnClickListener(this);

        progressContainer = (ViewGroup) findViewById(R.id.motion_detection_progressbar_container);
        // onTouch returns true, so while the overlay is visible it swallows touches meant for the
        // controls beneath it.
        progressContainer.setOnTouchListener(this);

        pendingRequestType = 0;
        // sessionHandler is null only on the first onCreate of this instance, so the initial query
        // is sent once per instance.
        if (sessionHandler == null) {
            sessionHandler = new MotionDetectionUiHandler(this);
            // The overlay and its timeout start before the query goes out, so a reply can never
            // arrive before the overlay is shown.
            showProgress(true);
            camera.sendIOCtrl(0,
                    -16777188, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq
                            .parseContent(0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is unregistered first, so no callbacks are posted after destruction. Any
        // open channel is then stopped.
        if (camera != null) {
            camera.unregisterIOTCListener(this);
            if (camera.isChannelConnected(avChannel)) {
                camera.stop(avChannel);
            }
        }
        // Besides hiding the overlay, this cancels a pending timeout so it cannot run after the
        // activity is gone.
        showProgress(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always consumes the touch; it is attached only to the progress overlay.
        return true;
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
        // Callbacks from other sessions are ignored by identity comparison, since the listener
        // interface is shared across cameras.
        if (camera != this.camera) {
            return;
        }

        // Null frames are dropped. A frame is passed on as a parcelable under the key "snapshot"
        // in a message whose what is 1.
        if (bmp != null) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("snapshot", bmp);
            Message msg = uiHandler.obtainMessage(1);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
                                 int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel,
                                   int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type,
                                  byte[] data) {
        // Every IO control reply from this session is forwarded unfiltered. The reply type becomes
        // the message's what, and the channel and raw bytes go in the bundle.
        if (camera != this.camera) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);
        bundle.putByteArray("data", data);

        Message msg = uiHandler.obtainMessage();
        msg.what = type;
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }

}
