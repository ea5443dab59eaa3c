/*
 * Sends the Wi-Fi join request when the dialog's OK button is pressed. It pairs the spinner's
 * access point with the typed password, packs them with the point's mode and encryption type, and
 * sends them to the camera. It then marks the activity's Wi-Fi row as connecting and records when
 * the attempt began.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;

final class WifiConnectClickListener implements View.OnClickListener
{
    final WifiDialogClickListener parent;
    final EditText passwordEdit;
    final Spinner apSpinner;
    final AlertDialog dialog;
    WifiConnectClickListener(WifiDialogClickListener parent, EditText passwordEdit, Spinner apSpinner, AlertDialog dialog)
    {
        this.parent = parent;
        this.passwordEdit = passwordEdit;
        this.apSpinner = apSpinner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        String ap_password = passwordEdit.getText().toString();
        AVIOCTRLDEFs.SWifiAp ap = (AVIOCTRLDEFs.SWifiAp)AdvancedSettingActivity.wifiApList.get(apSpinner.getSelectedItemPosition());

        // With no camera or no access point nothing is sent and the labels stay as they were, but
        // the dialog is still dismissed below.
        if ((parent.activity.camera != null) && (ap != null)){
            byte[] accesspoint = AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(ap.ssid, ap_password.getBytes(), ap.mode, ap.enctype);
            parent.activity.camera.sendIOCtrl(0, 834, accesspoint);
            AdvancedSettingActivity.onWifiRequestSent();
            parent.activity.wifiSsidText.setText(ByteStrings.bytesToString(ap.ssid));
            // Style 1 is Typeface.BOLD, so the chosen SSID shows in bold while the connection is
            // pending.
            parent.activity.wifiSsidText.setTypeface(null, 1);
            parent.activity.wifiStatusText.setText(parent.activity.getText(R.string.tips_wifi_connecting));
            parent.activity.wifiConnectTime = System.currentTimeMillis();
            parent.activity.onWifiConnecting();
        }
        dialog.dismiss();
    }
}
