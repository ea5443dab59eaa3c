/*
 * Watches connectivity broadcasts during auto-connect. It acts only when a network reports
 * CONNECTED and its extra info contains "AllCam". It then unregisters itself, tells the activity,
 * drops the pending timeout task and posts connectedTask 1000 ms later on the activity's handler.
 */
package com.tutk.P2PCam264;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ApModeConnectivityReceiver extends BroadcastReceiver
{
   final ApModeAutoConnectDialogActivity activity;
   
   ApModeConnectivityReceiver( ApModeAutoConnectDialogActivity activity )
   {
      this.activity = activity;
   }
   
   public void onReceive( Context context, Intent intent )
   {
      NetworkInfo networkInfo = ( NetworkInfo ) intent
            .getParcelableExtra( ConnectivityManager.EXTRA_NETWORK_INFO );
      
      // Each part guards the next: networkInfo and its extra info must be non-null before contains
      // is called.
      if ( networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED
            && networkInfo.getExtraInfo() != null && networkInfo.getExtraInfo().contains( "AllCam" ) )
      {
         // Unregistering first means a later broadcast for the same network cannot repeat the
         // sequence.
         this.activity.unregisterReceiver( this.activity.connectivityReceiver );
         
         ApModeAutoConnectDialogActivity.onWifiConnected(activity);
         // Removing the timeout before scheduling connectedTask keeps the timeout from firing
         // after a successful connection.
         activity.handler.removeCallbacks( activity.timeoutTask );
         activity.handler.postDelayed( activity.connectedTask, 1000 );
      }
   }
}
