/*
 * Finishes a deferred push registration when a broadcast arrives and
 * MainActivity.pushRegistrationPending is set and a network is available. Without a stored
 * registration id, it starts the legacy C2DM-style REGISTER service intent. Otherwise, it hands
 * the id to PushRegistrationManager to register and then sync devices. isNetworkAvailable is a
 * static check that other code can call.
 */
package com.tutk.P2PCam264;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

public class NetworkConnectivityReceiver extends BroadcastReceiver {
    /**
     * The result is true only if there is an active network and it reports itself available. With
     * no active network, getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        boolean result;
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isAvailable()) {
            Log.d("NetworkConnectivityReceiver", "Network available.");
            result = true;
        } else {
            Log.d("NetworkConnectivityReceiver", "Network not available.");
            result = false;
        }
        return result;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Nothing happens unless a registration was deferred earlier.
        if (MainActivity.pushRegistrationPending) {
            if (isNetworkAvailable(context)) {
                // The flag is cleared before any attempt, so later broadcasts do not retry even if
                // this attempt fails.
                MainActivity.pushRegistrationPending = false;
                final String registrationId = ((IOTCamViewer) context
                        .getApplicationContext()).getRegistrationId();
                // TextUtils.isEmpty covers both null and an empty id.
                if (TextUtils.isEmpty(registrationId)) {
                    final Intent registerIntent = new Intent(
                            "com.google.android.c2dm.intent.REGISTER");
                    // The registration service identifies the requesting app from the
                    // PendingIntent passed under the key "app".
                    registerIntent.putExtra("app", PendingIntent.getBroadcast(
                            context, 0, new Intent(), 0));
                    registerIntent.putExtra("sender", "YOUR_GCM_SENDER_ID");
                    // A service intent must name its package; the push service is Google services'.
                    registerIntent.setPackage("com.google.android.gsf");
                    context.startService(registerIntent);
                } else {
                    // The application context must be an IOTCamViewer for both casts. The device
                    // is registered first and then synced with the same id.
                    PushRegistrationManager.getInstance((IOTCamViewer) context.getApplicationContext()).registerDevice(registrationId);
                    PushRegistrationManager.getInstance((IOTCamViewer) context.getApplicationContext())
                            .syncDevices(registrationId);
                }
            }
        }
    }
}
