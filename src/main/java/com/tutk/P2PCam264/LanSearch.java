/*
 * Runs a LAN search for devices in the mode given by the caller. onCreate reads the mode, keeps
 * the selected device only for a long search, builds a Handler and a FinishRunnable for this
 * activity, then starts a LanSearchTask bound to it.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ahoku.smartocam.R;

public class LanSearch extends Activity {
    /**
     * Extra key under which callers must store a SearchMode value.
     */
    public static String SEARCH_STATUS_KEY = "Search_Status";
	Handler handler;
	Runnable timeoutTask;
	String selectedDevice;
	SearchMode searchMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lan_search);
		Intent intent = getIntent();

		// The extras must exist and hold a SearchMode under this key; the cast fails on any other
		// type.
		searchMode = (SearchMode)intent.getExtras().get(SEARCH_STATUS_KEY);
		handler = new Handler();
		timeoutTask = new FinishRunnable(this);
		if(searchMode == SearchMode.LONG_SEARCH) {
			// Only a long search reads the preselected device; in other modes selectedDevice stays
			// null.
			selectedDevice = intent.getStringExtra("key_selected_device");
		}
		
		LanSearchTask lanSearchtask = new LanSearchTask(this);
		lanSearchtask.execute();

	}
	

	
}
