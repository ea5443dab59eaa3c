/*
 * Shows the live video of one camera session and offers snapshot, gallery, recording, resolution,
 * flip, mirror, audio, arm and alarm controls over it. onCreate finds the CameraSession and
 * DeviceInfo in MainActivity's shared lists by uid and uuid, registers as the session's listener,
 * connects or queries the camera, starts the show and builds the portrait or landscape layout.
 * Commands go out through cameraSession.sendIOCtrl and raise bits in controlFlags, so a progress
 * overlay covers the screen until the bits are cleared or a 40-second timeout fires. Session
 * callbacks become Messages posted to the handler, with stream figures stored in fields first.
 * Leaving grabs a frame, stores it in CameraDatabase and returns it with the device ids as the
 * result.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.On4In1Listener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class LiveViewActivity extends Activity implements View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory, IRegisterIOTCListener, On4In1Listener {

    /**
     * Maps session modes 0, 1 and 2 to the P2P, relay and LAN strings. Any other value, including
     * the -1 passed when there is no session, gives the "none" string.
     */
    String getConnModeText(int mode) {
        String text;
        if (mode == 0)
            text = getText(R.string.connmode_p2p).toString();
        else
        if (mode == 1)
            text = getText(R.string.connmode_relay).toString();
        else
        if (mode == 2)
            text = getText(R.string.connmode_lan).toString();
        else
            text = getText(R.string.connmode_none).toString();
        return text;
    }

    /**
     * Replaces the content view with the landscape layout and keeps the screen on and fullscreen.
     * Unlike the portrait path, it looks up only the monitor, so every other view field still
     * points into the replaced layout or is null.
     */
    private void applyLandscapeLayout()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.live_view_landscape);
        if(Build.VERSION.SDK_INT < 14)
        {
            stripedBackground.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
            splitStripedBackground.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
        }
        // These stats fields are cleared so that setInfoVisible(true) skips them instead of
        // touching views from the layout that was just replaced. The slash and label fields are
        // not cleared.
        connectionStatusText = null;
        connectionModeText = null;
        resolutionText = null;
        frameRateText = null;
        bitRateText = null;
        onlineNumberText = null;
        frameCountText = null;
        incompleteFrameCountText = null;
        recvFrmPreSecText = null;
        dispFrmPreSecText = null;
        performanceText = null;
        // The monitor from the previous content view is detached first, so only the new view draws
        // frames from cameraSession.
        if(monitor != null)
            monitor.deattachCamera();
        monitor = null;
        monitor = (Monitor)findViewById(R.id.monitor);
        monitor.setMaxZoom(3F);
        monitor.attachCamera(cameraSession, cameraChannel);
        monitor.setOn4In1Listener(this);
        // -1 is the constructor's value for a mode or status not yet set. Only a value set since
        // then is pushed to the new monitor, so a rotation keeps the camera's chosen view.
        if(featureMode != -1)
            monitor.setFeatureMode(featureMode);
        if(displayStatus != -1)
            monitor.setDisplayStatus(displayStatus);
    }

    // Each bit marks a pending request; the progress overlay stays up while any bit is set.
    void setControlFlag(byte flag)
    {
        // Bits accumulate by OR: raising 1 and then 2 leaves controlFlags at 3, and
        // clearControlFlag must remove both before the overlay hides.
        controlFlags |= flag;
        // Every call, even for a bit already set, goes through setControlsVisible and so restarts
        // the 40-second timeout.
        if(controlFlags != 0)
            setControlsVisible(true);
    }

    /**
     * With true, each stats view that exists is shown and its separator or label text is filled
     * in, while the quality and performance rows are hidden. With false, the listed views become
     * INVISIBLE and keep their space in the layout. The false branch reads every field without a
     * null check, and applyPortraitLayout calls it only after all of them are looked up.
     */
    private void setInfoVisible(boolean visible)
    {
        if(visible)
        {
            if(connectionStatusText != null)
            {
                connectionStatusText.setVisibility(View.VISIBLE);
                connectionStatusText.setText(connStatus);
            }
            if(connectionModeText != null)
            {
                // The mode is read only when a session exists. Otherwise -1 selects the "none"
                // text.
                connectionModeText.setText(getConnModeText(cameraSession != null ? cameraSession.getSessionMode() : -1));
                connectionModeText.setVisibility(View.VISIBLE);
            }
            if(connectionSlashText != null)
            {
                connectionSlashText.setVisibility(View.VISIBLE);
                connectionSlashText.setText(" / ");
            }
            if(resolutionText != null)
            {
                resolutionText.setVisibility(View.VISIBLE);
                resolutionText.setText(" / ");
            }
            if(resolutionSlashText != null)
            {
                resolutionSlashText.setVisibility(View.VISIBLE);
                resolutionSlashText.setText(" / ");
            }
            if(fpsText != null)
            {
                fpsText.setVisibility(View.VISIBLE);
                fpsText.setText(getText(R.string.txtFPS));
            }
            if(fpsSlashText != null)
                fpsSlashText.setText(" / ");
            if(bpsText != null)
                bpsText.setText(getText(R.string.txtBPS));
            if(onlineNumberShownText != null)
                onlineNumberShownText.setVisibility(View.VISIBLE);
            if(onlineNumberSlashText != null)
                onlineNumberSlashText.setText(" / ");
            if(frameRatioText != null)
                frameRatioText.setText(getText(R.string.txtFrameRatio));
            if(frameCountSlashText != null)
                frameCountSlashText.setText(" / ");
            if(qualityText != null)
                qualityText.setVisibility(View.GONE);
            if(performanceText != null)
                performanceText.setVisibility(View.GONE);
            if(frameRateText != null)
                frameRateText.setVisibility(View.VISIBLE);
            if(onlineNumberText != null)
                onlineNumberText.setVisibility(View.VISIBLE);
            if(incompleteFrameCountText != null) {}
        } else
        {
            connectionStatusText.setVisibility(View.INVISIBLE);
            connectionModeText.setVisibility(View.INVISIBLE);
            connectionSlashText.setVisibility(View.INVISIBLE);
            resolutionSlashText.setVisibility(View.INVISIBLE);
            fpsText.setVisibility(View.INVISIBLE);
            onlineNumberShownText.setVisibility(View.INVISIBLE);
            qualityText.setVisibility(View.INVISIBLE);
            recvFrmSlashText.setVisibility(View.INVISIBLE);
            performanceText.setVisibility(View.INVISIBLE);
            resolutionText.setVisibility(View.INVISIBLE);
            frameRateText.setVisibility(View.INVISIBLE);
            onlineNumberText.setVisibility(View.INVISIBLE);
            recvFrmPreSecText.setVisibility(View.INVISIBLE);
            dispFrmPreSecText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90, replacing any file at the path because append is
     * false. Returns false for a null or empty path and for any exception. On an exception the
     * stream is closed if it was opened, and the message is printed. The caller shows a toast on
     * false.
     */
    private static boolean saveBitmap(String s, Bitmap bitmap)
    {
        if(s != null && s.length() > 0){
            FileOutputStream fileoutputstream = null;
            try {
                fileoutputstream = new FileOutputStream(s, false);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileoutputstream);
                fileoutputstream.flush();
                fileoutputstream.close();
                return true;
            }
            catch (Exception e) {
                System.out.println("saveImage(.): " + e.getMessage());
                if (fileoutputstream != null) {
                    try {
                        fileoutputstream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                return false;
            }
        }
        else
        {
            return false;
        }
    }


    /**
     * Buckets a percentage into three strings: below 30 is bad, 30 to 59 is normal, 60 and up is
     * good. For example, 12 frames displayed out of 15 received gives 80, which is good.
     */
    String getQualityText(int percent)
    {
        String text;
        if(percent < 30)
            text = getText(R.string.txtBad).toString();
        else if(percent < 60)
            text = getText(R.string.txtNormal).toString();
        else
            text = getText(R.string.txtGood).toString();
        return text;
    }


    /**
     * Builds the portrait layout and sizes each row from displayWidth, which must be measured
     * first. It looks up every stats view, hides most of them, and reattaches the monitor at 16:9.
     * It disables the command buttons and enables them only for a connected vendor camera. It
     * queues the info queries under bit 2 and finally hides the info rows.
     */
    private void applyPortraitLayout()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.live_view_portrait);

        // The header spans IOTCamViewer.screenWidth, and its height comes from the
        // "extra_header_height" intent extra.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(IOTCamViewer.screenWidth, headerHeight);
        ((ViewGroup)findViewById(R.id.live_view_header)).setLayoutParams(layoutparams);

        if(Build.VERSION.SDK_INT < 14)
        {
            stripedBackground.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
            splitStripedBackground.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
        }
        connectionSlashText = (TextView)findViewById(R.id.txtConnectionSlash);
        resolutionSlashText = (TextView)findViewById(R.id.txtResolutionSlash);
        fpsText = (TextView)findViewById(R.id.txtShowFPS);
        fpsSlashText = (TextView)findViewById(R.id.txtFPSSlash);
        bpsText = (TextView)findViewById(R.id.txtShowBPS);
        onlineNumberShownText = (TextView)findViewById(R.id.txtShowOnlineNumber);
        onlineNumberSlashText = (TextView)findViewById(R.id.txtOnlineNumberSlash);
        frameRatioText = (TextView)findViewById(R.id.txtShowFrameRatio);
        frameCountSlashText = (TextView)findViewById(R.id.txtFrameCountSlash);
        qualityText = (TextView)findViewById(R.id.txtQuality);
        dispFrmPreSecText = (TextView)findViewById(R.id.txtDispFrmPreSeco);
        recvFrmSlashText = (TextView)findViewById(R.id.txtRecvFrmSlash);
        recvFrmPreSecText = (TextView)findViewById(R.id.txtRecvFrmPreSec);
        performanceText = (TextView)findViewById(R.id.txtPerformance);
        connectionStatusText = (TextView)findViewById(R.id.txtConnectionStatus);
        connectionModeText = (TextView)findViewById(R.id.txtConnectionMode);
        resolutionText = (TextView)findViewById(R.id.txtResolution);
        frameRateText = (TextView)findViewById(R.id.txtFrameRate);
        bitRateText = (TextView)findViewById(R.id.txtBitRate);
        onlineNumberText = (TextView)findViewById(R.id.txtOnlineNumber);
        frameCountText = (TextView)findViewById(R.id.txtFrameCount);
        incompleteFrameCountText = (TextView)findViewById(R.id.txtIncompleteFrameCount);
        // The separators and labels are blanked in portrait, and only the status text is filled
        // in.
        connectionStatusText.setText(connStatus);
        connectionSlashText.setText("");
        resolutionSlashText.setText("");
        fpsText.setText("");
        fpsSlashText.setText("");
        bpsText.setText("");
        onlineNumberSlashText.setText("");
        frameRatioText.setText("");
        frameCountSlashText.setText("");
        recvFrmSlashText.setText("");
        // The displayed-to-received frame ratio is scaled to a percentage before bucketing. For
        // example, 9 of 12 frames gives 0.75, then 75, which is good. The result is truncated by
        // the int cast.
        performanceText.setText(getQualityText((int)(100F * ((float)cameraSession.getDispFrmPreSec() / (float)cameraSession.getRecvFrmPreSec()))));
        connectionModeText.setVisibility(View.GONE);
        frameRateText.setVisibility(View.GONE);
        bitRateText.setVisibility(View.GONE);
        frameCountText.setVisibility(View.GONE);
        incompleteFrameCountText.setVisibility(View.GONE);
        recvFrmPreSecText.setVisibility(View.GONE);
        dispFrmPreSecText.setVisibility(View.GONE);
        sysInfoText = (TextView)findViewById(R.id.live_view_sys_info);

        // needSysInfo ends true when the session is connected but the system name or firmware version is
        // still empty, or below when speaking is unsupported. It then triggers the 0xff00000b
        // query under bit 2. With no session or no connection it stays false, so cameraSession is
        // not dereferenced at the end.
        boolean needSysInfo = false;
        if(cameraSession == null || !cameraSession.isSessionConnected())
            needSysInfo = false;
        else if(!TextUtils.isEmpty(cameraSession.getModelName()) && !TextUtils.isEmpty(cameraSession.getFirmwareVersion()))
        {
            sysInfoText.setText(cameraSession.getModelName() + " / " + cameraSession.getFirmwareVersion());
            needSysInfo = false;
        } else
        {
            needSysInfo = true;
        }

        // The same detach-then-attach order as the landscape path, so the old monitor stops
        // drawing before the new one attaches.
        if(monitor != null)
            monitor.deattachCamera();
        monitor = null;
        monitor = (Monitor)findViewById(R.id.monitor);
        // Height is width times 9 over 16 in integer math. For example, a 720-pixel-wide display
        // gives a 720 by 405 monitor.
        layoutparams = new LinearLayout.LayoutParams(displayWidth, (displayWidth * 9) / 16);
        monitor.setLayoutParams(layoutparams);
        monitor.setMaxZoom(3F);
        monitor.attachCamera(cameraSession, cameraChannel);
        monitor.setOn4In1Listener(this);
        if(featureMode != -1)
            monitor.setFeatureMode(featureMode);

        if(displayStatus != -1)
            monitor.setDisplayStatus(displayStatus);

        deviceNameText = (TextView)findViewById(R.id.live_view_device_name);
        deviceNameText.setText(deviceInfo.nickname);
        onlineNumberView = (TextView)findViewById(R.id.live_view_online_number);
        resolutionView = (TextView)findViewById(R.id.live_view_resolution);
        fpsView = (TextView)findViewById(R.id.live_view_fps);
        thermalView = (TextView)findViewById(R.id.live_view_thermal);
        // Each of the three resolution buttons takes a third of the width at a 215:74 aspect. For
        // width 720 that is 240 wide and 720*74/3/215 = 17760/215 = 82 high after integer
        // division.
        layoutparams = new LinearLayout.LayoutParams(displayWidth / 3, (displayWidth * 74) / 3 / 215);
        android.widget.FrameLayout.LayoutParams layoutparams3 = new android.widget.FrameLayout.LayoutParams(displayWidth / 3, (displayWidth * 74) / 3 / 215);
        // Gravity 17 is Gravity.CENTER, so each button sits centered in its container, which has
        // the same size.
        layoutparams3.gravity = 17;
        FrameLayout framelayout = (FrameLayout)findViewById(R.id.live_view_qvga_container);
        framelayout.setLayoutParams(layoutparams);
        qvgaButton = (ImageButton)findViewById(R.id.live_view_qvga);
        qvgaButton.setLayoutParams(layoutparams3);
        qvgaButton.setOnClickListener(this);
        framelayout = (FrameLayout)findViewById(R.id.live_view_vga_container);
        framelayout.setLayoutParams(layoutparams);
        vgaButton = (ImageButton)findViewById(R.id.live_view_vga);
        vgaButton.setLayoutParams(layoutparams3);
        vgaButton.setOnClickListener(this);
        framelayout = (FrameLayout)findViewById(R.id.live_view_hd_container);
        framelayout.setLayoutParams(layoutparams);
        hdButton = (ImageButton)findViewById(R.id.live_view_hd);
        hdButton.setLayoutParams(layoutparams3);
        hdButton.setOnClickListener(this);
        // The bottom controls take a fifth of the width at a 131:74 aspect. For width 720 that is
        // 144 wide and 10656/131 = 81 high.
        layoutparams = new LinearLayout.LayoutParams(displayWidth / 5, (displayWidth * 74) / 5 / 131);
        layoutparams3 = new android.widget.FrameLayout.LayoutParams(displayWidth / 5, (displayWidth * 74) / 5 / 131);
        layoutparams3.gravity = 17;
        framelayout = (FrameLayout)findViewById(R.id.live_view_photo_container);
        framelayout.setLayoutParams(layoutparams);
        photoButton = (ImageButton)findViewById(R.id.live_view_photo);
        photoButton.setLayoutParams(layoutparams3);
        framelayout = (FrameLayout)findViewById(R.id.live_view_snapshot_container);
        framelayout.setLayoutParams(layoutparams);
        snapshotButton = (ImageButton)findViewById(R.id.live_view_snapshot);
        snapshotButton.setLayoutParams(layoutparams3);
        framelayout = (FrameLayout)findViewById(R.id.live_view_recording_container);
        framelayout.setLayoutParams(layoutparams);
        recordingButton = (ImageButton)findViewById(R.id.live_view_recording);
        recordingButton.setLayoutParams(layoutparams3);
        framelayout = (FrameLayout)findViewById(R.id.live_view_audio_container);
        framelayout.setLayoutParams(layoutparams);
        audioButton = (ImageButton)findViewById(R.id.live_view_audio);
        audioButton.setLayoutParams(layoutparams3);
        framelayout = (FrameLayout)findViewById(R.id.live_view_home_control_container);
        framelayout.setLayoutParams(layoutparams);
        homeControlButton = (ImageButton)findViewById(R.id.live_view_home_control);
        homeControlButton.setLayoutParams(layoutparams3);
        // The icon reflects the current audio mode. Listening wins over speaking, and with neither
        // set the mute icon is shown.
        if(isListening)
            audioButton.setImageResource(R.drawable.live_view_audio_speaker);
        else
        if(isSpeaking)
            audioButton.setImageResource(R.drawable.live_view_audio_microphone);
        else
            audioButton.setImageResource(R.drawable.live_view_audio_mute);
        framelayout = (FrameLayout)findViewById(R.id.live_view_vertical_container);
        framelayout.setLayoutParams(layoutparams);
        verticalButton = (ImageButton)findViewById(R.id.live_view_vertical);
        verticalButton.setLayoutParams(layoutparams3);
        framelayout = (FrameLayout)findViewById(R.id.live_view_horizontal_container);
        framelayout.setLayoutParams(layoutparams);
        horizontalButton = (ImageButton)findViewById(R.id.live_view_horizontal);
        horizontalButton.setLayoutParams(layoutparams3);
        framelayout = (FrameLayout)findViewById(R.id.live_view_flip_container);
        framelayout.setLayoutParams(layoutparams);
        flipButton = (ImageButton)findViewById(R.id.live_view_flip);
        flipButton.setLayoutParams(layoutparams3);
        framelayout = (FrameLayout)findViewById(R.id.live_view_mirror_container);
        framelayout.setLayoutParams(layoutparams);
        mirrorButton = (ImageButton)findViewById(R.id.live_view_mirror);
        mirrorButton.setLayoutParams(layoutparams3);
        framelayout = (FrameLayout)findViewById(R.id.live_view_back_container);
        framelayout.setLayoutParams(layoutparams);
        backButton = (ImageButton)findViewById(R.id.live_view_back);
        backButton.setLayoutParams(layoutparams3);

        // Arm and alarm are square at 73/640 of the width. For width 720 that is 52560/640 = 82
        // pixels.
        layoutparams = new LinearLayout.LayoutParams((displayWidth * 73) / 640, (displayWidth * 73) / 640);
        layoutparams3 = new android.widget.FrameLayout.LayoutParams((displayWidth * 73) / 640, (displayWidth * 73) / 640);
        layoutparams3.gravity = 17;
        // The arm button is always looked up because it is disabled below in every case. It is
        // sized, shown and given a click listener only when "is_arm_supported" was passed as true,
        // and the alarm button is treated the same way.
        armButton = (ImageButton)findViewById(R.id.live_view_arm);
        if(isArmSupported)
        {
            framelayout = (FrameLayout)findViewById(R.id.live_view_arm_container);
            framelayout.setLayoutParams(layoutparams);
            armButton.setLayoutParams(layoutparams3);
            armButton.setVisibility(View.VISIBLE);
        }
        alarmButton = (ImageButton)findViewById(R.id.live_view_alarm);

        if(isAlarmSupported)
        {
            framelayout = (FrameLayout)findViewById(R.id.live_view_alarm_container);
            framelayout.setLayoutParams(layoutparams);
            alarmButton.setLayoutParams(layoutparams3);
            alarmButton.setVisibility(View.VISIBLE);
        }

        photoButton.setOnClickListener(this);
        snapshotButton.setOnClickListener(this);
        recordingButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        homeControlButton.setOnClickListener(this);
        verticalButton.setOnClickListener(this);
        horizontalButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        if(isArmSupported)
            armButton.setOnClickListener(this);
        if(isAlarmSupported)
            alarmButton.setOnClickListener(this);
        progressContainer = (ViewGroup)findViewById(R.id.live_view_progressbar_container);
        // onTouch returns true, so touches on the progress overlay are consumed and the controls
        // beneath it cannot be pressed while a request is pending.
        progressContainer.setOnTouchListener(this);
        // Every command button starts disabled. enableControlButtons re-enables only the
        // resolution, orientation, flip and mirror buttons, so recording, home control and arm
        // stay disabled on this path.
        recordingButton.setEnabled(false);
        homeControlButton.setEnabled(false);
        hdButton.setEnabled(false);
        vgaButton.setEnabled(false);
        qvgaButton.setEnabled(false);
        horizontalButton.setEnabled(false);
        verticalButton.setEnabled(false);
        flipButton.setEnabled(false);
        mirrorButton.setEnabled(false);
        armButton.setEnabled(false);
        // A connected vendor camera gets its buttons enabled and two queries sent under bit 2. A
        // connected camera from another vendor forces the system-info query instead. The
        // 0xff000024 query goes to any connected session without raising a bit.
        if(cameraSession != null && cameraSession.isSessionConnected())
        {
            if(cameraSession.isSupportedVendor())
            {
                enableControlButtons();
                setControlFlag((byte)2);
                cameraSession.sendIOCtrl(0, 0xff000012, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
                cameraSession.sendIOCtrl(0, 0xff000201, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
            } else
            {
                needSysInfo = true;
            }
            cameraSession.sendIOCtrl(0, 0xff000024, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
        }
        if(needSysInfo)
        {
            setControlFlag((byte)2);
            cameraSession.sendIOCtrl(0, 0xff00000b, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
        }
        // Portrait shows its own summary views, so the detailed info rows are always hidden here.
        setInfoVisible(false);
    }

    /**
     * Masks the argument down to bits that are actually set, so clearing an unset bit is a no-op
     * and cannot hide the overlay. The XOR then drops those bits. For example, controlFlags 3
     * cleared with 1 leaves 2 and the overlay stays; clearing 2 then leaves 0 and hides it.
     */
    void clearControlFlag(byte flag)
    {
        flag = (byte)(controlFlags & flag);
        if(flag != 0)
        {
            controlFlags = (byte)(flag ^ controlFlags);
            if(controlFlags == 0)
                setControlsVisible(false);
        }
    }

    /**
     * Any queued timeout is removed first, so at most one hideControlsTask is pending. Showing the
     * overlay posts a new one after 40000 ms. The null check covers calls made before a layout has
     * looked up progressContainer, such as the bit-4 request in onCreate. In that case only the
     * timeout is posted.
     */
    void setControlsVisible(boolean visible)
    {
        if(hideControlsTask != null)
            handler.removeCallbacks(hideControlsTask);
        if(progressContainer != null)
            progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible)
            handler.postDelayed(hideControlsTask, 40000L);
    }

    /**
     * Enables the seven buttons that need a connected vendor camera. The recording, home-control
     * and arm buttons are not touched.
     */
    final void enableControlButtons()
    {
        hdButton.setEnabled(true);
        vgaButton.setEnabled(true);
        qvgaButton.setEnabled(true);
        horizontalButton.setEnabled(true);
        verticalButton.setEnabled(true);
        flipButton.setEnabled(true);
        mirrorButton.setEnabled(true);
    }

    /**
     * Grabs the current frame, stores it, releases the session and returns to the caller. A frame
     * 1280 or more pixels wide is halved before JPEG encoding, so 1920 by 1080 is stored at 960 by
     * 540. registerSnapshot runs even when no frame was available, but saveSnapshot only runs with
     * bytes. The "snapshot" extra may be null. The listener is unregistered and audio and video
     * stopped before finish().
     */
    void finishWithResult()
    {
        byte[] snapshot = null;
        Bitmap bitmap = cameraSession.Snapshot(cameraChannel);
        // A recycled bitmap can no longer be read, so it is treated like a missing frame.
        if(bitmap != null && !bitmap.isRecycled())
            if(bitmap.getWidth() >= 1280)
                snapshot = CameraDatabase.toJpegBytes(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false));
            else
                snapshot = CameraDatabase.toJpegBytes(bitmap);
        CameraDatabase database = new CameraDatabase(this);
        database.registerSnapshot(uid, cameraChannel);
        if(snapshot != null)
            database.saveSnapshot(uid, snapshot);
        if(monitor != null)
            monitor.deattachCamera();
        if(cameraSession != null)
        {
            cameraSession.unregisterIOTCListener(this);
            cameraSession.stopSpeaking(cameraChannel);
            cameraSession.stopListening(cameraChannel);
            cameraSession.stopShow(cameraChannel);
        }
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", uuid);
        bundle.putString("dev_uid", uid);
        bundle.putByteArray("snapshot", snapshot);
        bundle.putInt("camera_channel", cameraChannel);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs the pending task at once on the calling thread rather than posting it, and does nothing
     * while none is set.
     */
    final void runPendingTask()
    {
        if(pendingTask != null)
            pendingTask.run();
    }


    private AudioManager audioManager;
    ImageButton alarmButton;
    ImageButton armButton;
    boolean isAlarmSupported;
    private boolean isArmSupported;
    ImageButton audioButton;
    private BitmapDrawable splitStripedBackground;
    private BitmapDrawable stripedBackground;
    private Runnable hideControlsTask;
    private ImageButton horizontalButton;
    ImageButton homeControlButton;
    /**
     * The progress overlay toggled by the control flags. It is only looked up by the portrait
     * layout.
     */
    private ViewGroup progressContainer;
    ImageButton recordingButton;
    private ImageButton verticalButton;
    private ImageButton backButton;
    private ImageButton flipButton;
    private ImageButton hdButton;
    private ImageButton mirrorButton;
    private ImageButton photoButton;
    private ImageButton qvgaButton;
    private ImageButton snapshotButton;
    private ImageButton vgaButton;
    private int headerHeight;
    private TextView connectionSlashText;
    private TextView resolutionSlashText;
    private TextView fpsText;
    private TextView fpsSlashText;
    private TextView bpsText;
    private TextView onlineNumberShownText;
    private TextView onlineNumberSlashText;
    private TextView frameRatioText;
    private TextView frameCountSlashText;
    private TextView qualityText;
    private TextView recvFrmSlashText;
    TextView sysInfoText;

    TextView connectionStatusText;
    TextView connectionModeText;
    TextView resolutionText;
    TextView frameRateText;
    TextView bitRateText;
    TextView frameCountText;
    TextView incompleteFrameCountText;
    TextView recvFrmPreSecText;
    TextView dispFrmPreSecText;
    TextView performanceText;
    TextView resolutionView;
    TextView onlineNumberText;
    TextView onlineNumberView;
    TextView fpsView;
    TextView thermalView;
    private TextView deviceNameText;
    /**
     * Screen width in pixels, measured in onCreate and before each portrait rebuild. Every
     * portrait size is derived from it.
     */
    private int displayWidth;
    Monitor monitor;
    CameraSession cameraSession;
    private String uuid;
    String uid;
    String connStatus;
    int cameraChannel;
    DeviceInfo deviceInfo;

    boolean isListening;
    boolean isReady;
    boolean isSpeaking;
    boolean alarmEnabled;
    /**
     * Bit set of outstanding requests: 1 for user commands, 2 for information queries, 4 for the
     * firmware-range request in onCreate, and 16 for display switches. The overlay is visible
     * while it is non-zero.
     */
    byte controlFlags;
    /**
     * 0 initially, 1 after a 4-in-1 request and 2 after a single-channel request.
     */
    int switchMode;
    /**
     * -1 until known, then pushed to each newly attached monitor.
     */
    int displayStatus;
    int featureMode;
    Runnable pendingTask;
    /**
     * Read as an index plus one into ModeIndexMap.modeIndex when recording is clicked, so it must
     * be at least 1 by then.
     */
    int recordState;
    /**
     * onClick acts only on 1 and 2. Other values send nothing.
     */
    int armState;
    int retryDelay;
    /** How often HeartbeatTask asks for the camera's temperature, in ms. */
    int interval;
    boolean armed;
    /** The display status sent with the last 0xff000035, committed when the camera accepts it. */
    int requestedDisplayStatus;
    Handler handler;
    /**
     * The size of the most recent decoded frame. receiveFrameData updates it only when the size
     * changes.
     */
    int frameWidth;
    int frameHeight;
    /**
     * receiveFrameInfo fills this field and the four after it before posting message 99, so the
     * handler reads them from here rather than from the message.
     */
    int videoFps;
    Runnable heartbeatTask;
    byte ioctrlBuffer[];
    long bitrate;
    int onlineCount;
    int frameCount;
    int incompleteFrameCount;

    /**
     * Sets the "not yet known" defaults: -1 for the feature mode and display status, empty status
     * text and no pending task. It also creates the heartbeat and timeout tasks and the handler,
     * each holding this activity.
     */
    public LiveViewActivity()
    {
        monitor = null;
        cameraSession = null;
        deviceInfo = null;
        connStatus = "";
        isListening = false;
        isSpeaking = false;
        isReady = false;
        alarmEnabled = false;
        controlFlags = 0;
        switchMode = 0;
        featureMode = -1;
        displayStatus = -1;
        retryDelay = 1000;
        interval = 5000;
        ioctrlBuffer = new byte[4];
        heartbeatTask = new HeartbeatTask(this);
        pendingTask = null;
        handler = new LiveViewHandler(this);
        hideControlsTask = new TimeoutTask(this);
    }

    /**
     * Produces a plain TextView each time a ViewSwitcher asks for a child view.
     */
    @Override
    public android.view.View makeView()
    {
        return new TextView(this);
    }

    /**
     * Request code 99 rebinds the monitor from the current content view and reattaches the
     * session. The feature mode and display status are not reapplied on this path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == 99)
        {
            monitor = (Monitor)findViewById(R.id.monitor);
            monitor.setMaxZoom(3F);
            monitor.attachCamera(cameraSession, cameraChannel);
        }
    }

    /**
     * Dispatches on which button was pressed. Commands check the session first and silently do
     * nothing when it is missing or disconnected. Most commands raise bit 1 so the overlay blocks
     * further input until the camera answers or the timeout fires.
     */
    @Override
    public void onClick(android.view.View view)
    {
        if(view.equals(photoButton))
        {
            // Snapshots live in external storage under Snapshot/<uid>. The gallery opens only when
            // that folder lists at least one file, and a missing folder gives a null list and the
            // toast.
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Snapshot/" + uid);
            String[] files = folder.list();
            if(files != null && files.length > 0)
            {
                // The monitor is detached while the gallery shows, and onResume reattaches it.
                if(monitor != null)
                    monitor.deattachCamera();
                Intent intent = new Intent(this, GridViewGalleryActivity.class);
                intent.putExtra("snap", uid);
                intent.putExtra("images_path", folder.getAbsolutePath());
                startActivity(intent);
            } else
            {
                ToastUtils.makeToast(this, getText(R.string.tips_no_snapshot_found).toString(), Toast.LENGTH_SHORT).show();
            }
        } else
        if(view.equals(snapshotButton))
        {
            // Requires the video channel itself, not just the session, to be connected. Otherwise
            // the press does nothing and shows no toast.
            if(cameraSession != null && cameraSession.isChannelConnected(cameraChannel))
            {
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    File snapshotFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Snapshot/");
                    File cameraFolder = new File(snapshotFolder.getAbsolutePath() + "/" + uid);
                    // Folder creation is best effort and a SecurityException is swallowed. If the
                    // folder is still missing, the write fails and the snapshot-failed toast
                    // appears.
                    if(!snapshotFolder.exists())
                        try
                        {
                            snapshotFolder.mkdir();
                        }
                        catch(SecurityException e)
                        {
                        }
                    if(!cameraFolder.exists())
                        try
                        {
                            cameraFolder.mkdir();
                        }
                        catch(SecurityException e)
                        {
                        }
                    // The month is zero-based, hence +1. The name is IMG_YYYYMMDD_HHMMSS.jpg with
                    // two-digit padding, so names sort by time.
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("IMG_");
                    buffer.append(year);
                    if(month < 10)
                        buffer.append('0');
                    buffer.append(month);
                    if(day < 10)
                        buffer.append('0');
                    buffer.append(day);
                    buffer.append('_');
                    if(hour < 10)
                        buffer.append('0');
                    buffer.append(hour);
                    if(minute < 10)
                        buffer.append('0');
                    buffer.append(minute);
                    if(second < 10)
                        buffer.append('0');
                    buffer.append(second);
                    buffer.append(".jpg");
                    // Month 3, day 4 and 9:05:07 produce the suffix 0304_090507.jpg after the
                    // year.
                    String path = cameraFolder.getAbsoluteFile() + "/" + buffer;
                    Bitmap bitmap;
                    if(cameraSession != null)
                        bitmap = cameraSession.Snapshot(cameraChannel);
                    else
                        bitmap = null;
                    // A missing frame and a failed write both end with the same toast, and nothing
                    // is recorded in the database.
                    if(bitmap == null || !saveBitmap(path, bitmap))
                    {
                        ToastUtils.makeToast(this, getText(R.string.tips_snapshot_failed), Toast.LENGTH_SHORT).show();
                        return;
                    } else
                    {
                        // The file is recorded with its camera, whose removal deletes it.
                        new CameraDatabase(this).addSnapshot(uid, path, System.currentTimeMillis());
                        // Asks the media scanner to index the new file as an image so gallery apps
                        // can see it. SnapshotScanListener gets the scan callback.
                        MediaScannerConnection.scanFile(this, new String[] {
                            path
                        }, new String[] {
                            "image/*"
                        }, new SnapshotScanListener(this));
                        return;
                    }
                }
                // Reached only when external storage is not mounted, because both branches above
                // return.
                ToastUtils.makeToast(this, getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT).show();
            }
        } else
        if(view.equals(horizontalButton))
        {
            // The horizontal and vertical commands raise no control bit, so the overlay does not
            // appear for them.
            if(cameraSession != null && cameraSession.isSessionConnected())
                cameraSession.sendIOCtrl(0, 0xff000001, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
        } else
        if(view.equals(verticalButton))
        {
            if(cameraSession != null && cameraSession.isSessionConnected())
                cameraSession.sendIOCtrl(0, 0xff000002, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
        } else
        if(view.equals(recordingButton))
        {
            if(cameraSession != null && cameraSession.isSessionConnected())
            {
                // The mapped value 1 sends argument 1 and the mapped value 2 sends argument 0,
                // both under bit 1. Any other mapped value sends nothing and raises no bit.
                switch(ModeIndexMap.modeIndex[recordState - 1])
                {
                default:
                    break;

                case 1:
                    setControlFlag((byte)1);
                    cameraSession.sendIOCtrl(0, 0xff00000c, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(1));
                    break;

                case 2:
                    setControlFlag((byte)1);
                    cameraSession.sendIOCtrl(0, 0xff00000c, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
                    break;
                }
            }
        } else
        if(view.equals(homeControlButton))
        {
            // Opens the device list for this camera by its uuid and uid, marked as not a gateway.
            // This needs deviceInfo to have been found in onCreate.
            Intent intent = new Intent(this, IOTListActivity.class);
            intent.putExtra("dev_uuid", deviceInfo.uuid);
            intent.putExtra("dev_uid", deviceInfo.uid);
            intent.putExtra("is_gateway", false);
            startActivity(intent);
        } else
        if(view.equals(flipButton))
        {
            if(cameraSession != null && cameraSession.isSessionConnected())
            {
                setControlFlag((byte)1);
                cameraSession.sendIOCtrl(0, 0xff000005, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
            }
        } else
        if(view.equals(mirrorButton))
        {
            if(cameraSession != null && cameraSession.isSessionConnected())
            {
                setControlFlag((byte)1);
                cameraSession.sendIOCtrl(0, 0xff000004, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
            }
        }
        else if(view.equals(audioButton))
        {
            // "Mute" is always offered. "Listen" is added when bit 0 of channel 0's service type
            // is clear, and "Speak" when bit 1 is clear. For example, service type 1 yields Mute
            // and Speak. The chosen row is handled by AudioModeClickListener, which is given the
            // dialog.
            ArrayList list = new ArrayList();
            list.add(getText(R.string.txtMute).toString());
            if((cameraSession.getChannelServiceType(0) & 1L) == 0L)
                list.add(getText(R.string.txtListen).toString());
            if((cameraSession.getChannelServiceType(0) & 2L) == 0L)
                list.add(getText(R.string.txtSpeak).toString());
            ArrayAdapter arrayadapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, list);
            AlertDialog alertdialog = (new android.app.AlertDialog.Builder(this)).create();
            alertdialog.setTitle(null);
            alertdialog.setIcon(null);
            ListView listview = new ListView(this);
            listview.setAdapter(arrayadapter);
            listview.setOnItemClickListener(new AudioModeClickListener(this, alertdialog));
            alertdialog.setView(listview);
            alertdialog.setCanceledOnTouchOutside(true);
            alertdialog.show();
        }
        else if(view.equals(backButton))
            finishWithResult();
        else if(view.equals(qvgaButton))
        {
        	if(cameraSession != null && cameraSession.isSessionConnected())
        	{
        		setControlFlag((byte)1);
        		byte mode;
                if(ByteStrings.compareVersion(cameraSession.getFirmwareVersion(), "1.0.3.62") >= 0)
                	mode = 3;
                else
                	mode = 0;
                cameraSession.sendIOCtrl(0, 0xff000003, AVIOCTRLDEFs.SMsgAVIoctrlSBT_video_Req.parseContent(mode, 512, 30));
        	}
        }
        else
        if(view.equals(vgaButton))
        {
        	if(cameraSession != null && cameraSession.isSessionConnected())
        	{
        		setControlFlag((byte)1);
        		byte mode;
                if(ByteStrings.compareVersion(cameraSession.getFirmwareVersion(), "1.0.3.62") >= 0)
                	mode = 4;
                else
                	mode = 1;
                cameraSession.sendIOCtrl(0, 0xff000003, AVIOCTRLDEFs.SMsgAVIoctrlSBT_video_Req.parseContent(mode, 1024, 15));
        	}
        }
        else
        if(view.equals(hdButton))
        {
            if(cameraSession != null && cameraSession.isSessionConnected())
            {
                setControlFlag((byte)1);
                // HD alone shows a long warning toast before its request is sent.
                ToastUtils.makeToast(this, R.string.set_hd_warnning, Toast.LENGTH_LONG).show();
                cameraSession.sendIOCtrl(0, 0xff000003, AVIOCTRLDEFs.SMsgAVIoctrlSBT_video_Req.parseContent(2, 1536, 15));
            }
        } else
        if(view.equals(armButton)){
            if(cameraSession != null && cameraSession.isSessionConnected())
            {
                setControlFlag((byte)1);
                // armState 2 sends 0xff000046 with argument 11, and armState 1 sends 0xff000202
                // with argument 85. For any other state the bit just raised is cleared again, so
                // the overlay does not wait on a request that was never sent.
                if(armState == 2)
                    cameraSession.sendIOCtrl(0, 0xff000046, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(0, 0, 11, 0, 0, 0, 0));
                else
                if(armState == 1)
                    cameraSession.sendIOCtrl(0, 0xff000202, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(0, 0, 85, 0, 0, 0, 0));
                else
                    clearControlFlag((byte)1);
            }
        } else
        if(view.equals(alarmButton) && cameraSession != null && cameraSession.isSessionConnected())
        {
            setControlFlag((byte)1);
            // The alarm toggles only while armState is 1. It sends 0 when alarmEnabled is true and
            // 1 when it is false. In any other state the bit just raised is cleared again.
            if(armState == 1)
            {
                cameraSession.sendIOCtrl(0, 0xff00005c, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(alarmEnabled ? 0 : 1));
            } else
            {
                clearControlFlag((byte)1);
            }
        }
    }

    /**
     * Rebuilds the layout for the new orientation: 2 is Configuration.ORIENTATION_LANDSCAPE and 1
     * is ORIENTATION_PORTRAIT. The width is measured again only for portrait, because only that
     * layout sizes views from it.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        configuration = getResources().getConfiguration();
        if(configuration.orientation == 2)
            applyLandscapeLayout();
        else
        if(configuration.orientation == 1)
        {
            displayWidth = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            applyPortraitLayout();
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // A portrait content view is set first so the activity has a layout before the
        // orientation-specific rebuild below replaces it.
        setContentView(R.layout.live_view_portrait);
        stripedBackground = (BitmapDrawable)getResources().getDrawable(R.drawable.bg_striped);
        splitStripedBackground = (BitmapDrawable)getResources().getDrawable(R.drawable.bg_striped_split_img);
        // The launching intent must carry "dev_uid" and "dev_uuid", because both are dereferenced
        // in the matching loops below.
        bundle = getIntent().getExtras();
        uid = bundle.getString("dev_uid");
        uuid = bundle.getString("dev_uuid");
        connStatus = bundle.getString("conn_status");
        cameraChannel = bundle.getInt("camera_channel");
        headerHeight = bundle.getInt("extra_header_height");
        isArmSupported = bundle.getBoolean("is_arm_supported", false);
        isAlarmSupported = bundle.getBoolean("is_alarm_supported", false);
        // Takes the first session whose uid and uuid both match, ignoring case. With no match
        // cameraSession stays null, and the session-dependent steps below are skipped.
        Iterator iterator = MainActivity.cameraList.iterator();
        CameraSession camerasession;
        do
        {
            if(!iterator.hasNext())
                break;
            camerasession = (CameraSession)iterator.next();
            if(!uid.equalsIgnoreCase(camerasession.getUid()) || !uuid.equalsIgnoreCase(camerasession.getUuid()))
                continue;
            cameraSession = camerasession;
            break;
        } while(true);
        // Finds the DeviceInfo the same way. The reconnect path and the portrait header both read
        // it.
        iterator = MainActivity.deviceList.iterator();
        DeviceInfo deviceinfo;
        do
        {
            if(!iterator.hasNext())
                break;
            deviceinfo = (DeviceInfo)iterator.next();
            if(!uid.equalsIgnoreCase(deviceinfo.uid) || !uuid.equalsIgnoreCase(deviceinfo.uuid))
                continue;
            deviceInfo = deviceinfo;
            break;
        } while(true);
        if(cameraSession != null)
        {
            cameraSession.registerIOTCListener(this);
            if(!cameraSession.isSessionConnected())
            {
                cameraSession.connect(uid);
                cameraSession.start(0, deviceInfo.viewAccount, deviceInfo.viewPassword);
                cameraSession.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                cameraSession.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                cameraSession.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
                cameraSession.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
            } else
            if(!TextUtils.isEmpty(cameraSession.getFirmwareVersion()) && com.tutk.P2PCam264.ByteStrings.compareVersion(cameraSession.getFirmwareVersion(), "1.0.3.81") >= 0 && com.tutk.P2PCam264.ByteStrings.compareVersion(cameraSession.getFirmwareVersion(), "1.0.3.499") <= 0)
            {
                setControlFlag((byte)4);
                cameraSession.sendIOCtrl(0, 0xff000037, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
            }
            // Video display starts whether or not the connection was already up.
            cameraSession.startShow(cameraChannel);
        }
        // The width is measured before the layout is built because the portrait sizes depend on
        // it. An orientation other than 1 or 2 builds no layout here.
        displayWidth = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        Configuration configuration = getResources().getConfiguration();
        if(configuration.orientation == 1)
            applyPortraitLayout();
        else
        if(configuration.orientation == 2)
            applyLandscapeLayout();
        audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
        switch(keyCode)
        {
        default:
            break;

        // finishWithResult already finishes, and the event still goes on to super.
        case KeyEvent.KEYCODE_BACK:
            finishWithResult();
            break;
        }
        return super.onKeyDown(keyCode, keyevent);
    }

    /**
     * Audio and video are stopped, but isListening and isSpeaking keep their values so onResume
     * can restart the same mode. The pending and heartbeat callbacks are removed so neither runs
     * while the activity is paused.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if(cameraSession != null)
        {
            cameraSession.stopSpeaking(cameraChannel);
            cameraSession.stopListening(cameraChannel);
            cameraSession.stopShow(cameraChannel);
        }
        if(monitor != null)
            monitor.deattachCamera();
        if(pendingTask != null)
            handler.removeCallbacks(pendingTask);
        handler.removeCallbacks(heartbeatTask);
    }

    /**
     * Reattaches the monitor and restarts video plus whichever audio modes were on before the
     * pause. The pending task runs immediately instead of through the handler.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if(monitor != null)
            monitor.attachCamera(cameraSession, cameraChannel);
        if(cameraSession != null)
        {
            cameraSession.startShow(cameraChannel);
            if(isListening)
                cameraSession.startListening(cameraChannel);
            if(isSpeaking)
                cameraSession.startSpeaking(cameraChannel);
        }
        runPendingTask();
        // The camera's temperature is polled while the screen shows.
        heartbeatTask.run();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Unregisters the listener again on destroy, which covers exits that bypass finishWithResult.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(cameraSession != null)
            cameraSession.unregisterIOTCListener(this);
    }

    /**
     * Asks the camera for display status 0 under bit 16. requestedDisplayStatus and switchMode
     * record what is awaited until the camera answers.
     */
    @Override
    public void onSwitchTo4In1()
    {
        if(cameraSession != null && cameraSession.isSessionConnected())
        {
            setControlFlag((byte)16);
            cameraSession.sendIOCtrl(0, 0xff000035, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
            requestedDisplayStatus = 0;
            switchMode = 1;
        }
    }

    /**
     * The same request as the 4-in-1 switch, but with the caller's status and switchMode 2.
     */
    @Override
    public void onSwitchToChannel(int status)
    {
        if(cameraSession != null && cameraSession.isSessionConnected())
        {
            setControlFlag((byte)16);
            cameraSession.sendIOCtrl(0, 0xff000035, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(status));
            requestedDisplayStatus = status;
            switchMode = 2;
        }
    }

    /** Redraws the monitor in the display status the camera reported. */
    void updateDisplayStatusViews()
    {
        if(monitor != null)
            monitor.invalidate();
    }

    /**
     * The stream values shown by message 99 are stored by receiveFrameData and receiveFrameInfo
     * before the message is posted, so there is nothing more to read here.
     */
    void updateStreamInfo()
    {
    }

    @Override
    public boolean onTouch(android.view.View view, MotionEvent motionevent)
    {
        return true;
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode)
    {
    	Bundle bundle;
        Message message;
        // Callbacks for other sessions or channels are dropped. The result code becomes the
        // message's what, so the handler processes it.
        if(cameraSession == camera && avChannel == cameraChannel)
        {
            bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            message = handler.obtainMessage();
            message.what = resultCode;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Only records the frame size, and only when it changes. No message is posted, and the bitmap
     * is read but not kept.
     */
    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap)
    {
        if(cameraSession == camera && avChannel == cameraChannel && (bitmap.getWidth() != frameWidth || bitmap.getHeight() != frameHeight))
        {
            frameWidth = bitmap.getWidth();
            frameHeight = bitmap.getHeight();
        }
    }

    /**
     * Stores the stream figures in fields, then posts message 99 with only the channel in its
     * data.
     */
    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount)
    {
        Bundle bundle;
        Message message;
        if(cameraSession == camera && avChannel == cameraChannel)
        {
            videoFps = frameRate;
            bitrate = bitRate;
            onlineCount = onlineNm;
            this.frameCount = frameCount;
            this.incompleteFrameCount = incompleteFrameCount;
            bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            message = handler.obtainMessage();
            message.what = 99;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Every IO control reply from this session is forwarded whatever its channel. The message type
     * becomes what, and the raw bytes travel under "data".
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data)
    {
        Bundle bundle;
        Message message;
        if(cameraSession == camera)
        {
            bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            bundle.putByteArray("data", data);
            message = handler.obtainMessage();
            // Session results, channel results, the 99 stream message and IO control types all
            // share the handler's what field, so the handler can tell them apart only by value.
            message.what = avIOCtrlMsgType;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Session-level results carry no channel, so only the session is compared, and the bundle is
     * left empty.
     */
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode)
    {
        Bundle bundle;
        Message message;
        if(cameraSession == camera)
        {
            bundle = new Bundle();
            message = handler.obtainMessage();
            message.what = resultCode;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }
}
