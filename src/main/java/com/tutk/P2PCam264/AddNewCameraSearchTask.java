/*
 * Runs a LAN search on a background thread and shows its results in the AddNewCamera list.
 * onPreExecute turns the loading state on. doInBackground turns each found UID and IP into a
 * LanSearchResult. Back on the UI thread, onPostExecute installs a new adapter and click listener,
 * or clears the list. An AsyncTask runs only once, so every search needs a new task.
 */
package com.tutk.P2PCam264;

import android.os.AsyncTask;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The raw AsyncTask type passes parameters and results as Object, so onPostExecute casts the
 * result back.
 */
final class AddNewCameraSearchTask extends AsyncTask {
	
	final AddNewCamera activity;

	 public AddNewCameraSearchTask(final AddNewCamera activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Runs off the UI thread. Returns null, not an empty list, when the search finds nothing or
	 * returns null.
	 */
	protected final Object doInBackground(final Object[] params) {
		final st_LanSearchInfo[] infos = Camera
				.SearchLAN();
		final int length;
		ArrayList<LanSearchResult> resultList = null;

		// A null array and an empty one both leave length at 0, and the result stays null.
		if (infos != null) {
			length = infos.length;
		} else {
			length = 0;
		}
		if (length > 0) {
			resultList = new ArrayList<LanSearchResult>();
			for (final st_LanSearchInfo info : infos) {
				// trim() strips NUL padding and spaces, since it removes all chars up to U+0020.
				// The bytes are decoded with the default charset.
				resultList.add(new LanSearchResult(this.activity, new String(
						info.UID).trim(), new String(info.IP).trim()));
			}
		}
		return resultList;
	}

	protected final void onPostExecute(final Object results) {
		// The cast holds because doInBackground only ever returns null or the ArrayList it built.
		final List cameraResults = (List<LanSearchResult>) results;
		// A null result clears the list instead of keeping the previous results.
		if (cameraResults != null) {
			final SearchResultAdapter adapter = new SearchResultAdapter(this.activity,
					cameraResults);
			this.activity.deviceList.setAdapter(adapter);
			// The click listener gets the same list the adapter shows, so a tapped position maps
			// to the matching result.
			this.activity.deviceList
					.setOnItemClickListener(new SearchResultClickListener(this, cameraResults));
		} else {
			this.activity.deviceList.setAdapter(null);
		}
		// Clears the loading state set in onPreExecute on both paths.
		AddNewCamera.setLoading(this.activity, false);
		return;
	}

	protected final void onPreExecute() {
		AddNewCamera.setLoading(this.activity, true);
		return;
	}
}
