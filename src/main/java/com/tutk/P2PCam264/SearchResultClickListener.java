/*
 * Opens RemoteCameraAdd for the tapped search result, passing its UID and IP as "key_uid" and
 * "key_ip". It starts the activity for a result with request code 0, from the search task's
 * activity. The position indexes results directly, so this list must be the one backing the
 * clicked view.
 */
package com.tutk.P2PCam264;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class SearchResultClickListener implements
		AdapterView.OnItemClickListener {

	final AddNewCameraSearchTask task;
	final List results;

	 SearchResultClickListener(final AddNewCameraSearchTask task, final List results) {
		super();
		this.task = task;
		this.results = results;
	}

	 public final void onItemClick(final android.widget.AdapterView parent, final View viewItem, final int position, final long id) {
		final Intent cameraIntent = new Intent(this.task.activity,
				RemoteCameraAdd.class);
		cameraIntent.putExtra("key_uid",
				((LanSearchResult) this.results.get(position)).uid);
		cameraIntent.putExtra("key_ip",
				((LanSearchResult) this.results.get(position)).ip);
		this.task.activity.startActivityForResult(cameraIntent, 0);
		return;
	}
}
