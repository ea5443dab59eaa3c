/*
 * Background LAN scan for LanSearch: doInBackground collects a UID-to-IP map with Camera.SearchLAN
 * according to the activity's searchMode, and onPostExecute cancels the activity's timeout,
 * returns the map as RESULT_OK under "Map" and finishes.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.HashMap;

final class LanSearchTask extends AsyncTask<Object, Object, Object> {
	
    final LanSearch activity;
    
    LanSearchTask(LanSearch activity) {
    	
    	this.activity = activity;
		
    }
    
	private HashMap searchDevices() {
		
		HashMap<String,String> devices = new HashMap<String,String>();
    	st_LanSearchInfo[] info;
		int loop_count=0;
		switch(activity.searchMode) {

		case LONG_SEARCH:
			// Long mode runs up to 10 rounds, stops early once selectedDevice's UID appears, and
			// sleeps 1.5 s only after an empty round.
			while (loop_count < 10) {
				info = Camera.SearchLAN();
				if (info != null && info.length > 0) {
					for (st_LanSearchInfo anInfo : info) {

						// UID and IP byte arrays are decoded with the default charset and trimmed;
						// a repeated UID keeps the last IP seen.
						devices.put((new String(anInfo.UID).trim()),(new String(anInfo.IP).trim()));

					}
					if(devices.get(activity.selectedDevice) != null)
					{
						break;
					}

				} else {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				loop_count++;
			}
			break;
		case SHORT_SEARCH:
		// Short mode, and also NO_SEARCH via default, runs exactly two SearchLAN(5000) rounds
		// merged into one map.
		default:
			for (int i = 0; i < 2; i++) {
				info = Camera.SearchLAN(5000);
				if (info != null && info.length > 0) {
					for (st_LanSearchInfo anInfo : info) {
						devices.put((new String(anInfo.UID).trim()),
								(new String(anInfo.IP).trim()));

					}

				}
			}
			break;

		}	
		return devices;
	}
	
	protected final Object doInBackground(Object[] params) {
		return searchDevices();
	}
	
	protected final void onPostExecute(Object deviceList) {
		HashMap<String,String> devices = (HashMap<String,String>) deviceList;
		activity.handler.removeCallbacks(activity.timeoutTask);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Map", devices);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		activity.setResult(Activity.RESULT_OK, mIntent);
		activity.finish();
	}

}
