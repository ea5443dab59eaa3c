/*
 * Lists the cameras found by a LAN search and lets the user run a new search or open one of two
 * add screens. Each search is a new AddNewCameraSearchTask, which calls setLoading to show the
 * progress view and lock the refresh button while it runs. Both add screens are started with
 * request 0. A RESULT_OK from either is passed on unchanged as this screen's own result before it
 * finishes.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ahoku.smartocam.R;

/**
 * Adding a camera: the cameras a LAN search finds (those already in the list in their own colour),
 * each opening the add form with its UID, and the ways to add one by UID or QR code. The form's
 * result goes back to MainActivity (request 0).
 */
public class AddNewCamera extends Activity implements View.OnClickListener
{
	ListView deviceList;
	/**
	 * Both colours are resolved once in onCreate from resources, so later code need not look them
	 * up again.
	 */
	int registeredColor;
	int defaultColor;
	private View progress;
	private Button refreshButton;
	private Button remoteButton;
	private Button formButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_camera);
		deviceList = (ListView) findViewById(R.id.add_new_camera_list);
		progress = findViewById(R.id.add_new_camera_progress);
		refreshButton = (Button) findViewById(R.id.add_new_camera_refresh);
		remoteButton = (Button) findViewById(R.id.add_new_camera_remote);
		formButton = (Button) findViewById(R.id.add_new_camera_form);
		refreshButton.setOnClickListener(this);
		remoteButton.setOnClickListener(this);
		formButton.setOnClickListener(this);
		registeredColor = getResources().getColor(R.color.search_registered);
		defaultColor = getResources().getColor(R.color.search_default);
		// The first search starts as soon as the screen opens, without a tap on refresh.
		new AddNewCameraSearchTask(this).execute();
	}

	/**
	 * Static and package-visible so the search task can call it; while loading, refresh is
	 * disabled, so the button cannot start a second search.
	 */
	static void setLoading(AddNewCamera activity, boolean loading)
	{
		activity.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		activity.refreshButton.setEnabled(!loading);
	}

	@Override
	public void onClick(View view)
	{
		// Buttons are told apart by identity against the stored fields; a click on any other view
		// does nothing.
		if (view == refreshButton)
			new AddNewCameraSearchTask(this).execute();
		else if (view == remoteButton)
			startActivityForResult(new Intent(this, RemoteCameraAdd.class), 0);
		else if (view == formButton)
			startActivityForResult(new Intent(this, AddDeviceActivity.class), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			// Passing data on unchanged keeps the add screen's extras for the caller; a cancelled
			// add leaves this screen open for another try.
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
