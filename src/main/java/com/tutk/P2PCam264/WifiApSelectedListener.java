/*
 * Fills the Wi-Fi dialog's security and signal labels for the access point picked in the spinner.
 * The spinner position indexes the activity's static wifiApList directly, which works because the
 * dialog builds the spinner's entries from that same list in the same order.
 */
package com.tutk.P2PCam264;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;

final class WifiApSelectedListener implements AdapterView.OnItemSelectedListener
{
    final WifiDialogClickListener parent;
    final TextView securityText;
    final TextView signalText;
    WifiApSelectedListener(WifiDialogClickListener parent, TextView securityText, TextView signalText)
    {
        this.parent = parent;
        this.securityText = securityText;
        this.signalText = signalText;
    }


    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        AVIOCTRLDEFs.SWifiAp ap= (AVIOCTRLDEFs.SWifiAp)AdvancedSettingActivity.wifiApList.get(position);

        // Maps the access point's enctype to a label: each value from 0 to 6 has a name, e.g. 4
        // gives "WPA AES", and any other value shows "Unknown".
        String security;
        if (ap.enctype==0)
            security = "Invalid";
        else
        if (ap.enctype==1)
            security = "None";
        else
        if (ap.enctype==2)
            security = "WEP";
        else
        if (ap.enctype==6)
            security = "WPA2 AES";
        else
        if (ap.enctype==5)
            security = "WPA2 TKIP";
        else
        if (ap.enctype==4)
            security = "WPA AES";
        else
        if (ap.enctype==3)
            security = "WPA TKIP";
        else{
            security = "Unknown";
        }
        securityText.setText(security);
        // The signal is cast to int and shown with a percent sign, e.g. 72 becomes "72 %".
        signalText.setText((int)ap.signal+" %");
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }
}
