/*
 * Shows the list of recordings kept on one camera. onCreate reads the device's UUID and UID from
 * the intent extras, picks the matching CameraSession from MainActivity.cameraList and registers
 * this activity as its listener. With no match, or with channel 0 not connected, the list shows
 * only the offline footer; otherwise requestList clears the list, sends the request and shows the
 * loading footer. Camera callbacks for this session are packed into Messages and handed to the
 * handler, and the listener is removed on the back key or in onDestroy.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaybackListActivity extends Activity implements View.OnClickListener, IRegisterIOTCListener {
	/**
	 * Session matched in onCreate, or null when none matched; unregisterCameraListener sets it
	 * back to null, after which every callback fails the identity check and is dropped.
	 */
	CameraSession camera;
	private String devUid;
	String devNickname;
	String devUuid;
	String viewAccount;
	String viewPassword;
	int cameraChannel;

	PlaybackListAdapter adapter;
	/**
	 * Wrapped by Collections.synchronizedList so single calls on it are serialized; requestList
	 * empties it before each request.
	 */
	List recordList = Collections.synchronizedList(new ArrayList());
	View loadingView = null;
	View offlineView = null;
	View noResultView = null;
	ListView listView = null;
	
	/**
	 * Set to true by requestList once the loading footer is shown.
	 */
	Boolean loading = false;

	private ImageButton backButton;

	private AdapterView.OnItemClickListener itemClickListener = new PlaybackListItemClickListener(this);
	private Handler handler = new PlaybackListMessageHandler(this);
	
	/**
	 * Nulling the field makes a second call a no-op, so the back key and onDestroy can both call
	 * this without unregistering twice.
	 */
	private void unregisterCameraListener(){
		if(camera != null){
			camera.unregisterIOTCListener(this);
			camera = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(this.backButton)) {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Configuration cfg = getResources().getConfiguration();

		if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		} else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
		}
	}

	/** Asks the camera for its recordings, with the loading footer and a 3-minute limit. */
	final void requestList() {
		// Emptying and notifying first keeps the results of an earlier request from staying on
		// screen while the new one is pending.
		recordList.clear();
		adapter.notifyDataSetChanged();

		// Send fetch request
		camera.sendIOCtrl(
				0,
				-16777200,
				AVIOCTRLDEFs.SMsgAVIoctrlSBTReq
						.parseContent(0));

		// onCreate adds the footer before setAdapter, as older platforms require. Any leftover
		// no-result footer is removed first so the two never show together.
		listView.removeFooterView(noResultView);
		listView.addFooterView(loadingView);
		adapter.notifyDataSetChanged();
		loading = true;

		// 180000 ms is the three-minute limit; the task is given this activity and runs through
		// the same handler that receives the camera messages.
		handler.postDelayed(new PlaybackFooterRemoveTask(this), 180000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* set system variable to keep screen on */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 

		setContentView(R.layout.playback_view);

		// Below API level 14 the striped background drawable is set to repeat on both axes.
		if(Build.VERSION.SDK_INT < 14){
			BitmapDrawable tileBg = (BitmapDrawable)this.getResources().getDrawable(R.drawable.bg_striped);
			tileBg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}

		// The extras must be present and carry dev_uuid and dev_uid, since equalsIgnoreCase is
		// called on both below and a null would throw.
		Bundle bundle = this.getIntent().getExtras();
		devUuid = bundle.getString("dev_uuid");
		devUid = bundle.getString("dev_uid");
		devNickname = bundle.getString("dev_nickname");
		cameraChannel = bundle.getInt("camera_channel");
		viewAccount = bundle.getString("view_acc");
		viewPassword = bundle.getString("view_pwd");

		// The first session whose UUID and UID both match, ignoring case, is taken; the break
		// keeps the listener registered on one session only.
		for (CameraSession session : (List<CameraSession>) MainActivity.cameraList) {
			if (devUuid.equalsIgnoreCase(session.getUuid()) == true
					&& devUid.equalsIgnoreCase(session.getUid()) == true) {
				camera = session;
				
				camera.registerIOTCListener(this);
				break;
			}
		}

		adapter = new PlaybackListAdapter(this, this);

		listView = (ListView) findViewById(R.id.lstPlaybackList);
		listView.setOnItemClickListener(this.itemClickListener);

		loadingView = getLayoutInflater().inflate(R.layout.loading_events,
				null);
		offlineView = getLayoutInflater().inflate(R.layout.camera_is_offline,
				null);
		noResultView = getLayoutInflater()
				.inflate(R.layout.no_result, null);

		// No request is sent on this path; the else branch is reached only with a non-null,
		// connected camera.
		if (camera == null || camera.isChannelConnected(0) == false) {
			listView.addFooterView(offlineView);
			listView.setAdapter(adapter);
			
		} else if (camera != null) {
			requestList();
			listView.setAdapter(adapter);
		}

		backButton = (ImageButton) findViewById(R.id.playback_view_back);
		// Height scales with screen width in a 170:1280 ratio; a width of 720 gives 720 * 170 /
		// 1280 = 95.625, cut to 95.
		backButton.getLayoutParams().height = (int) (IOTCamViewer.screenWidth
				* 170 / 1280);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterCameraListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Unregistering on back stops callbacks as soon as the user leaves; super still
			// handles the key as usual.
			this.unregisterCameraListener();

			break;
		default:;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
		// Callbacks for other cameras are dropped, as are all callbacks once camera has been set
		// to null.
		if (this.camera != camera) return;
		
		Bundle bundle = new Bundle();
		bundle.putInt("sessionChannel", sessionChannel);

		Message msg = this.handler.obtainMessage();
		// what carries the result code and the bundle the channel, so the handler tells session
		// and channel results, and the IO control replies from receiveIOCtrlData, apart by the
		// same what field.
		msg.what = resultCode;
		msg.setData(bundle);
		this.handler.sendMessage(msg);	
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		// Same filter as receiveChannelInfo; the bundle stays empty because only the result code
		// is forwarded.
		if (this.camera != camera) return;
		
		Bundle bundle = new Bundle();
		
		Message msg = this.handler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bundle);
		this.handler.sendMessage(msg);	
	}
	
	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
		if (this.camera != camera) return;
		
		Bundle bundle = new Bundle();
		bundle.putInt("sessionChannel", sessionChannel);
		// The raw reply and its channel travel in the bundle, with the message type in what, so
		// the handler can choose how to read data.
		bundle.putByteArray("data", data);
		
		Message msg = new Message();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		this.handler.sendMessage(msg);	
	}
}
