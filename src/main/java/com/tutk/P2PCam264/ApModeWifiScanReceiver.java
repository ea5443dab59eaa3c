/*
 * Reacts to Wi-Fi scan broadcasts during auto-connect. It logs every SSID found and stops at the
 * first one containing "AllCam". For that result it unregisters itself, tells the activity, drops
 * the pending timeout task and starts connecting to that exact SSID.
 */
package com.tutk.P2PCam264;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.util.Log;

import java.util.List;

final class ApModeWifiScanReceiver extends BroadcastReceiver
{
   final ApModeAutoConnectDialogActivity activity;
   
   ApModeWifiScanReceiver( ApModeAutoConnectDialogActivity activity )
   {
      this.activity = activity;
   }
   
   public void onReceive( Context context, Intent intent )
   {
      List<ScanResult> results = activity.wifiManager.getScanResults();
      
      for ( ScanResult result : results )
      {
         Log.i( "ApModeAutoConnectDialog", "scanned SSID: " + result.SSID );
         if ( result.SSID.contains( "AllCam" ) )
         {
            // Unregistering before connecting stops later scan broadcasts from starting a second
            // connection.
            this.activity.unregisterReceiver( this.activity.scanReceiver );

            ApModeAutoConnectDialogActivity.onApFound(activity);
            activity.handler.removeCallbacks( activity.timeoutTask );
            ApModeAutoConnectDialogActivity.connectToAp(activity, result.SSID );
            // break keeps later matching results from being handled once a match has been found.
            break;
         }
      }
   }
}
