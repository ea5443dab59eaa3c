package com.tutk.P2PCam264;

import android.os.AsyncTask;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.List;

final class LanSearchTask2 extends AsyncTask {
	
	final AddNewCamera camera;

	 public LanSearchTask2(final AddNewCamera addNewCamera) {
		super();
		this.camera = addNewCamera;
	}

	/**
	 * Runs off the UI thread. Returns null, not an empty list, when the search finds nothing or
	 * returns null.
	 */
	protected final Object doInBackground(final Object[] paramArrayOfParams) {
		final st_LanSearchInfo[] arrayOfst_LanSearchInfo = Camera
				.SearchLAN();
		final int length;
		ArrayList<LanSearchResult> resultList = null;

		if (arrayOfst_LanSearchInfo != null) {
			length = arrayOfst_LanSearchInfo.length;
		} else {
			length = 0;
		}
		if (length > 0) {
			resultList = new ArrayList<LanSearchResult>();
			for (final st_LanSearchInfo info : arrayOfst_LanSearchInfo) {
				// trim() strips NUL padding and spaces, since it removes all chars up to U+0020.
				// The bytes are decoded with the default charset.
				resultList.add(new LanSearchResult(this.camera, new String(
						info.UID).trim(), new String(info.IP).trim()));
			}
		}
		return resultList;
	}

	protected final void onPostExecute(final Object results) {
		final List cameraResults = (List<LanSearchResult>) results;
		// A null result clears the list instead of keeping the previous results.
		if (cameraResults != null) {
			final SearchResultAdapter adapter = new SearchResultAdapter(this.camera,
					cameraResults);
			this.camera.deviceList.setAdapter(adapter);
			this.camera.deviceList
					.setOnItemClickListener(new SearchResultClickListener(this, cameraResults));
		} else {
			this.camera.deviceList.setAdapter(null);
		}
		// Clears the loading state set in onPreExecute on both paths.
		AddNewCamera.setLoading(this.camera, false);
		return;
	}

	protected final void onPreExecute() {
		AddNewCamera.setLoading(this.camera, true);
		return;
	}
}
