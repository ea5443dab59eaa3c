/*
 * Opens a LAN search dialog from the add-device screen. It inflates a result list and a refresh
 * button into an alert, clears the activity's earlier results and starts a background search. Each
 * camera found becomes a LanSearchResult in the activity's searchItems, which SearchDeviceAdapter
 * displays. Picking an item goes to LanSearchResultClickListener, and the refresh button goes to
 * LanSearchRefreshListener.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

final class LanSearchClickListener implements View.OnClickListener
{

	final AddDeviceActivity activity;

	LanSearchClickListener(AddDeviceActivity _this)
	{
		this.activity = _this;
	}

	public final void onClick(View view)
	{
		android.app.AlertDialog alertBuilder = (new AlertDialog.Builder(new ContextThemeWrapper(this.activity,
				R.style.HoloAlertDialog))).create();
		
		alertBuilder.setTitle(this.activity.getText(R.string.dialog_LanSearch));
		alertBuilder.setIcon(android.R.drawable.ic_menu_more);
		View searchKit = alertBuilder.getLayoutInflater().inflate(R.layout.search_device, null);
		alertBuilder.setView(searchKit);
		ListView listView = (ListView)searchKit.findViewById(R.id.lstSearchResult);
		Button button = (Button)searchKit.findViewById(R.id.btnRefresh);
		activity.searchItems.clear();
		// The search blocks, so it runs off the UI thread and its results are listed back on it.
		new Thread(() -> {
			st_LanSearchInfo alanseachinfo[] = Camera.SearchLAN();
			// The posted block runs only after onClick returns on the UI thread, so the adapter
			// set below is already in place when getAdapter is called.
			activity.runOnUiThread(() -> {
				if(alanseachinfo != null && alanseachinfo.length > 0) {
					for(st_LanSearchInfo lansearchinfo : alanseachinfo) {
						// The UID and IP arrive as byte arrays; trim removes the NUL or space
						// characters around the text.
						activity.searchItems.add(new LanSearchResult(activity, new String(lansearchinfo.UID).trim(),
								new String(lansearchinfo.IP).trim()));
					}
				}
				((SearchDeviceAdapter) listView.getAdapter()).notifyDataSetChanged();
			});
		}).start();
		SearchDeviceAdapter searchdeviceadapter = new SearchDeviceAdapter(activity ,alertBuilder.getLayoutInflater());
		listView.setAdapter(searchdeviceadapter);
		listView.setOnItemClickListener(new LanSearchResultClickListener(this, alertBuilder));
		button.setOnClickListener(new LanSearchRefreshListener(this,searchdeviceadapter));
		alertBuilder.show();
	}
}
