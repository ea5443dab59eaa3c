/*
 * Builds and shows the dialog for moving the camera to another Wi-Fi network. The spinner lists
 * SSIDs decoded from the activity's static wifiApList, and selecting one lets
 * WifiApSelectedListener show its security and signal. The check box toggles password visibility.
 * OK hands the spinner, password field and dialog to WifiConnectClickListener, which reaches the
 * camera and the activity's views through this object's activity field. Cancel only dismisses.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;

final class WifiDialogClickListener implements View.OnClickListener
{
    final AdvancedSettingActivity activity;

    WifiDialogClickListener(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // The dialog is themed through a ContextThemeWrapper and filled with an inflated layout
        // rather than builder buttons, so its OK and Cancel are ordinary views wired up below.
        AlertDialog builder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.HoloAlertDialog)).create();

        builder.setTitle(activity.getText(R.string.dialog_ManagWiFiNetworks));
        builder.setIcon(android.R.drawable.ic_menu_more);
        View view = builder.getLayoutInflater().inflate(R.layout.manage_device_wifi, null);
        builder.setView(view);

        final Spinner wifi_list = (Spinner)view.findViewById(R.id.spinWiFiSSID);
        final TextView wifi_signal = (TextView)view.findViewById(R.id.txtWiFiSignal);
        final TextView wifi_security = (TextView)view.findViewById(R.id.txtWiFiSecurity);

        final EditText wifi_password = (EditText)view.findViewById(R.id.edtWiFiPassword);
        CheckBox chbShowHiddenPassword = (CheckBox)view.findViewById(R.id.chbShowHiddenPassword);
        Button wifi_ok = (Button)view.findViewById(R.id.btnOK);
        Button wifi_cancel = (Button)view.findViewById(R.id.btnCancel);

        //從 p2pcam 取回 SSID
        String[] SSIDItem = new String[AdvancedSettingActivity.wifiApList.size()];
        // SSIDItem keeps the list's order, so a spinner position is also an index into wifiApList
        // for the listeners that read it.
        for (int i = 0; i < AdvancedSettingActivity.wifiApList.size(); i++)
        {
            SSIDItem[i] = ByteStrings.bytesToString(((AVIOCTRLDEFs.SWifiAp) AdvancedSettingActivity.wifiApList.get(i)).ssid);
        }
        //如果 WiFi 掃描數為 0
        if (AdvancedSettingActivity.wifiApList.size() == 0)
        {
            wifi_list.setEnabled(false);
            wifi_ok.setEnabled(false);
            chbShowHiddenPassword.setEnabled(false);
            wifi_password.setEnabled(false);
        }

        //將可用路由名稱新增到下拉式選單
        android.widget.ArrayAdapter adAdapter = new android.widget.ArrayAdapter(activity, android.R.layout.simple_spinner_item, SSIDItem);
        adAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        wifi_list.setAdapter(adAdapter);

        //Spinner事件監控
        wifi_list.setOnItemSelectedListener(new WifiApSelectedListener(this, wifi_security, wifi_signal));

        //顯示密碼
        chbShowHiddenPassword.setPadding((int)(5.0F * activity.getResources().getDisplayMetrics().density)+chbShowHiddenPassword.getPaddingLeft(),
                chbShowHiddenPassword.getPaddingTop(),
                chbShowHiddenPassword.getPaddingRight(),
                chbShowHiddenPassword.getPaddingBottom());
        chbShowHiddenPassword.setOnCheckedChangeListener(new WifiPasswordVisibilityListener(this, wifi_password));

        //執行連線設定 Wifi 用
        wifi_ok.setOnClickListener(new WifiConnectClickListener(this, wifi_password, wifi_list, builder));
        wifi_cancel.setOnClickListener(new DismissDialogClickListener(this, builder));

        builder.show();
    }
}
