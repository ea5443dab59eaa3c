/*
 * Lists the Wi-Fi access points a camera reports and lets the user pick one and enter a password.
 * onCreate finds the matching CameraSession and registers as its listener. Each onResume shows the
 * progress overlay and sends a list request. IO control replies from that session are forwarded to
 * uiHandler. showApList builds the adapter from apList. A tap highlights a row, stores selectedAp
 * and opens a password dialog. setSsidResult returns the chosen SSID to the caller.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.util.WifiSecurityInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkSettings extends Activity implements View.OnTouchListener,
        AdapterView.OnItemClickListener, IRegisterIOTCListener {
    ListView apListView;
    ApListAdapter adapter;
    private ViewGroup progressContainer;
    WifiSecurityInfo selectedAp;
    CameraSession camera = null;
    /**
     * A raw list handed directly to ApListAdapter, and showApList shows it only when it is
     * non-empty.
     */
    ArrayList apList = new ArrayList();
    private Handler uiHandler = new NetworkSettingsHandler(this);
    private Runnable hideProgressTask = new NetworkSettingsTimeoutTask(this);

    /**
     * This uses the same single 25 second timeout as the other settings screens, but hiding only
     * changes visibility here.
     */
    final void showProgress(final boolean show) {
        if (hideProgressTask != null) {
            uiHandler.removeCallbacks(hideProgressTask);
        }
        progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            uiHandler.postDelayed(hideProgressTask,
                    25000L);
        }
    }

    void showApList() {
        // An empty or null list leaves whatever adapter was already set on the list view.
        if (apList != null && apList.size() > 0) {
            adapter = new ApListAdapter(this, this, apList);
            apListView.setAdapter(adapter);
            apListView.setOnItemClickListener(this);
        }
    }

    /**
     * Needs selectedAp to be set by a row tap first. It sets RESULT_OK with the SSID under "ssid"
     * but does not finish the activity.
     */
    void setSsidResult() {
        Bundle bundle = new Bundle();
        bundle.putString("ssid", selectedAp.getSsid());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_mode_settings);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Bundle bundle = getIntent().getExtras();
        String uuid = bundle.getString("key_uuid");
        String uid = bundle.getString("key_uid");
        // Case-insensitive match on both ids, and the first match wins. onResume uses camera
        // without a check, so a match must exist.
        List cams = MainActivity.cameraList;
        for (Object cam : cams) {
            if (uuid.equalsIgnoreCase(((CameraSession) cam).getUuid())
                    && uid.equalsIgnoreCase(((CameraSession) cam).getUid())) {
                this.camera = ((CameraSession) cam);
                this.camera.registerIOTCListener(this);
                break;
            }

        }

        apListView = ((ListView) findViewById(R.id.ap_mode_settings_ap_list));

        progressContainer = ((ViewGroup) findViewById(R.id.ap_mode_settings_progressbar_container));
        // onTouch returns true, so the visible overlay blocks taps on the list.
        progressContainer.setOnTouchListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int firstPos = apListView.getFirstVisiblePosition();
        int lastPos = apListView.getLastVisiblePosition();

        // The old highlight can only be cleared when its row is on screen, because getChildAt
        // indexes visible children. For example, if the first visible row is 5 and the selection
        // is 7, the child used is 2.
        int index = adapter.getSelectedIndex();
        if ((index >= firstPos) && (index <= lastPos)) {
            View selected = apListView.getChildAt(index - firstPos);
            selected.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        view.setBackgroundColor(getResources().getColor(R.color.half_transparent));

        adapter.setSelectedIndex(position);

        // Stored before the dialog opens, so the dialog's listeners and setSsidResult see the
        // tapped access point.
        selectedAp = adapter.getAccessPoint(position);

        View passwdNameInputView = LayoutInflater.from(this).inflate(
                R.layout.passwd_name_input, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(passwdNameInputView);

        CheckBox showPasswdCheckbox = (CheckBox) passwdNameInputView
                .findViewById(R.id.show_passwd_checkbox);
        EditText passwdInputEditText = (EditText) passwdNameInputView
                .findViewById(R.id.passwd_input_edittext);

        // The listener gets the password field so the checkbox can act on it.
        showPasswdCheckbox
                .setOnCheckedChangeListener(new PasswordVisibilityListener(
                        this, passwdInputEditText));

        // The OK listener receives the password field to read at click time.
        builder.setPositiveButton(R.string.ok,
                new ApplyWifiSettingsListener(this, passwdInputEditText))
                .setNegativeButton(R.string.cancel,
                        new CancelDialogListener(this));

        (builder.create()).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is re-requested on every resume, not just on creation.
        showProgress(true);
        this.camera
                .sendIOCtrl(
                        0,
                        -16777168,
                        AVIOCTRLDEFs.SMsgAVIoctrlSBTReq
                                .parseContent(0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the listener is removed, because this screen never opens a channel.
        if (this.camera != null)
            this.camera.unregisterIOTCListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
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
        // Replies from other sessions are ignored. The rest are forwarded with the reply type as
        // what, and the channel and raw bytes in the bundle.
        if (camera != this.camera) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);
        bundle.putByteArray("data", data);

        Message msg = this.uiHandler.obtainMessage();
        msg.what = type;
        msg.setData(bundle);
        this.uiHandler.sendMessage(msg);
    }
}
