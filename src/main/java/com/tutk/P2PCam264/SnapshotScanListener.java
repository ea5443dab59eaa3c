/*
 * Turns a completed media scan into message 98 on the activity's handler, which shows the snapshot
 * toast on that thread; the path and uri are ignored.
 */
package com.tutk.P2PCam264;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;

final class SnapshotScanListener implements MediaScannerConnection.OnScanCompletedListener {
	
	final LiveViewActivity activity;

	SnapshotScanListener(LiveViewActivity param) {

		activity = param;
	}

	public final void onScanCompleted(String filepath, Uri uri) {
		Message msg = activity.handler.obtainMessage();
		msg.what = 98;

		activity.handler.sendMessage(msg);
	}
}
