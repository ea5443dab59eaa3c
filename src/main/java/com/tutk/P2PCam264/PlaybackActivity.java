/*
 * Plays one recorded file from a camera on a full-screen Monitor view with play, audio and back
 * controls. onCreate reads the device uuid, channel and file name from the intent, takes the first
 * session in the shared list with that uuid, registers as its listener, builds the portrait or
 * landscape layout and asks the camera to start playback with IO-control type 794. channelIndex
 * starts at -1, meaning no open playback channel, and the lifecycle and layout code guard their
 * channel calls on it. IO-control replies and frame statistics are queued as Messages on handler.
 * stopPlayback closes the channel, tells the camera to stop and finishes the activity.
 */
package com.tutk.P2PCam264;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

import java.util.Iterator;

public class PlaybackActivity extends Activity implements  View.OnClickListener, IRegisterIOTCListener
{
	private ImageButton backButton;
	
	TextView resolutionText;
	TextView frameRateText;
	TextView bitRateText;
	TextView frameCountText;
	TextView incompleteFrameCountText;

	private ImageView playButton;
	private ImageView backwardButton;
	private ImageView audioButton;
	private ImageView forwardButton;
	
	private BitmapDrawable backgroundDrawable;
	private BitmapDrawable splitBackgroundDrawable;

    Monitor monitor = null;
    
    //camera session instance
    CameraSession session = null;

	/**
	 * Values held in playState; onCreate and the play button set stateBuffering, and
	 * updatePlayButton only tells statePlaying apart from the rest.
	 */
	private final int stateIdle = 0;
	private final int statePlaying = 1;
	private final int statePaused = 2;
	private final int stateBuffering = 3;
	
	/**
	 * channel is the camera channel named in the PlayRecord requests; channelIndex is the local AV
	 * channel used for show, listen and the monitor, with -1 meaning none is open.
	 */
	int channel;
	int channelIndex = -1;
	
	String fileName;
	
	String viewAccount;
	String viewPassword;
	
	int playState = stateIdle;
	/**
	 * 1 means sound on and 0 off; setPortraitLayout restores the audio button from it after each
	 * rebuild.
	 */
	int audioEnabled = 1;
	
	/**
	 * Size of the last frame from the current channel, updated by receiveFrameData.
	 */
	int frameWidth;
	int frameHeight;
	
	
	public PlaybackActivity() {
	}

	@SuppressLint("NewApi")
	private void setLandscapeLayout() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.playback_landscape);
		// On API levels below 14 the striped background drawables get repeat tiling set again
		// after each layout inflation.
		if( Build.VERSION.SDK_INT < 14 )
		{
			backgroundDrawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
	        splitBackgroundDrawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		}

		// The landscape layout is not searched for the statistics views, so these fields are
		// cleared rather than left pointing at views of the replaced portrait layout.
		resolutionText = null;
		frameRateText = null;
		bitRateText = null;
		frameCountText = null;
		incompleteFrameCountText = null;
		
		this.monitor = ((Monitor)findViewById(R.id.monitor));
		monitor.setMaxZoom(3.0f);

		// setContentView brings in a new Monitor, so an open channel is attached to it again here.
		if( channelIndex >= 0 )	monitor.attachCamera(session, channelIndex);
	}

	@SuppressLint("NewApi")
	private void setPortraitLayout() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.playback_portrait);
		if (Build.VERSION.SDK_INT < 14) {
			backgroundDrawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			splitBackgroundDrawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		}
		
		resolutionText = (TextView)findViewById(R.id.txtResolution);
		frameRateText = (TextView)findViewById(R.id.txtFrameRate);
		bitRateText = (TextView)findViewById(R.id.txtBitRate);
		frameCountText = (TextView)findViewById(R.id.txtFrameCount);
		incompleteFrameCountText = (TextView)findViewById(R.id.txtIncompleteFrameCount);
		
		this.monitor = ((Monitor)findViewById(R.id.monitor));
		monitor.setMaxZoom(3.0f);

		// Control icons are a quarter of screen width; e.g. 1080 gives 270 pixels.
		int iconSize = (int)((float)IOTCamViewer.screenWidth/4f);

		playButton = ((ImageView)findViewById(R.id.imgPlay));
		playButton.getLayoutParams().width = iconSize;
		playButton.getLayoutParams().height = iconSize;
		playButton.setOnClickListener(this);
		
		backwardButton = ((ImageView)findViewById(R.id.imgBackward));
		backwardButton.getLayoutParams().width = iconSize;
		backwardButton.getLayoutParams().height = iconSize;
		backwardButton.setOnClickListener(this);

		audioButton = ((ImageView)findViewById(R.id.imgAudio));
		audioButton.getLayoutParams().width = iconSize;
		audioButton.getLayoutParams().height = iconSize;
		audioButton.setOnClickListener(this);

		forwardButton = ((ImageView)findViewById(R.id.imgForward));
		forwardButton.getLayoutParams().width = iconSize;
		forwardButton.getLayoutParams().height = iconSize;
		forwardButton.setOnClickListener(this);

		backButton = ((ImageButton)findViewById(R.id.playback_portrait_back));
		// Height is 170/1280 of screen width, computed in float and then truncated; e.g. 1080
		// gives 143.
		backButton.getLayoutParams().height = (int)((170f * IOTCamViewer.screenWidth)/1280f);
		backButton.setOnClickListener(this);
		
		updatePlayButton();
		
		// Keeps the audio button in step with the current setting after the layout is rebuilt.
		if( audioEnabled == 1)	audioButton.setSelected(true);
		else	audioButton.setSelected(false);

		
		if( channelIndex >= 0 )	monitor.attachCamera(session, channelIndex);
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_portrait);
        
        backgroundDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.bg_striped);
        splitBackgroundDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.bg_striped_split_img);
        
        Bundle bundle = getIntent().getExtras(); 
        // Without extras every value falls back to a default, with channel -1.
        String strDUUID		= bundle != null ? bundle.getString("dev_uuid") : "";
        channel	= bundle != null ? bundle.getInt("camera_channel") : -1;
        fileName = bundle != null ? bundle.getString("file_name")
				: "";

        viewAccount		= bundle != null ? bundle.getString("view_acc") : "";
        viewPassword	= bundle != null ? bundle.getString("view_pwd") : "";

        //set session and add event handler
        Iterator<CameraSession> sessionIterator = MainActivity.cameraList.iterator();
    	// Matches sessions by uuid only and takes the first match; if none matches, session stays
    	// null and no playback request is sent.
    	while ( sessionIterator.hasNext() ) 
    	{
    		CameraSession s = sessionIterator.next();
    		if (strDUUID.equalsIgnoreCase(s.getUuid()) ) 
    		{
    			session = s;
    			session.registerIOTCListener(this);
				break;
    		}
    	}
    	
    	final Configuration currentConfig = getResources().getConfiguration();
    	
    	// Builds the layout for the current orientation; any other orientation value leaves the
    	// layout inflated above in place.
    	if (currentConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
		{
    		setPortraitLayout();
		} 
    	else if (currentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
    		setLandscapeLayout();
		}
    	
    	if( session != null )
    	{
    		// Requests playback of fileName on channel with command value 16, marks the state as
    		// buffering, and posts a PlaybackTimeoutLogTask to run on handler 5 s later.
    		session.sendIOCtrl(0, 794,
					AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(channel,
							16, 0,
							fileName));

			playState = stateBuffering;
			handler.postDelayed(new PlaybackTimeoutLogTask(this), 5000);
        }
    }

    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	
    	// Playback is stopped before the listener is removed, so the stop request still goes out
    	// on the session.
    	stopPlayback();
    	if( session != null )
    		session.unregisterIOTCListener(this);
    }

	/**
	 * Detaches the monitor, then, if a channel is open, stops sound, picture and the channel in
	 * that order and sends the PlayRecord request with command value 1 for the same file; it
	 * finishes the activity in every case.
	 */
	private void stopPlayback() 
	{
		if (monitor != null)		monitor.deattachCamera();
    	if( session != null && channelIndex >= 0 )
    	{
	        session.stopListening(channelIndex);
	        session.stopShow( channelIndex );
	        session.stop( channelIndex );
	        session.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(channel, 1, 0, fileName));
	        // Stopped once: the back key and onDestroy both come here.
	        channelIndex = -1;
        }
    	this.finish();
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key runs stopPlayback, which already finishes the activity, then the key
			// goes on to default handling.
			stopPlayback();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
	protected void onPause() 
    {
    	super.onPause();
    	
    	// The channel stays open while paused; only the picture and sound stop.
    	if( session != null && channelIndex >= 0 ){
    		session.stopListening(channelIndex);
    		session.stopShow( channelIndex );
    		monitor.deattachCamera();
    	}
    }
    
    @Override
	protected void onResume() 
    {
    	super.onResume();
    	// Reverses onPause: the monitor is attached before the picture starts, and sound restarts
    	// only if audio was left on.
    	if( session != null && channelIndex >= 0 ){
    		monitor.attachCamera(session, channelIndex);
    		session.startShow(channelIndex);
    		if (audioEnabled == 1)
    			session.startListening(channelIndex);
    	}
    }
    
    @Override
	protected void onStart() 
    {
		super.onStart();
	}
    
    @Override
	protected void onStop() 
    {
        super.onStop();
	}
    
    final void updatePlayButton() 
    {
		// The play button shows selected in every state except statePlaying; the null check covers
		// starting in landscape, where playButton is never looked up.
		if (playState == statePlaying) 
		{
			if (playButton != null)	playButton.setSelected(false);
		} 
		else 
		{
			if (playButton != null)	playButton.setSelected(true);
		}
	}
    public void onClick(View v) 
    {
		if (v.equals(backButton)) 
		{
			this.finish();
		} 
		else if (v.equals(playButton)) 
		{
			// With no channel open, the play button re-sends the start request from onCreate; with
			// one open, it sends the request with command value 0.
			if( channelIndex < 0 )
			{
				if( session != null )
				{
					session.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(channel, 16, 0, fileName));
					
					playState = stateBuffering;
					
					handler.postDelayed(new PlaybackTimeoutLogTask(this), 5000);
				}
			}
			else
			{
				if( session != null )
				{
					session.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(channel, 0, 0, fileName));
				}
			}
			// Refreshes the icon right away from playState, which is buffering after a start
			// request.
			updatePlayButton();	
		} 
		else if (v.equals(backwardButton)) 
		{
			 Log.i("SBT_NEW","mBtnBackwardCtrl");
		} 
		else if (v.equals(audioButton) && session != null) 
		{
			// Toggles sound on the current channelIndex and keeps audioEnabled and the button's
			// selected state in step.
			if(audioEnabled == 0)
			{
				session.startListening(channelIndex);
				audioButton.setSelected(true);
				audioEnabled = 1;
			}
			else
			{
				session.stopListening(channelIndex);
				audioButton.setSelected(false);
				audioEnabled = 0;
			}
		} 
		else if (v.equals(forwardButton)) 
		{
			Log.i("SBT_NEW","mBtnForwardCtrl");
		}
	}

	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		// Detaches from the old layout's monitor first; the layout methods then attach the new
		// Monitor if a channel is open. The orientation is read from the resources' configuration
		// rather than from newConfig.
		if (monitor != null)		monitor.deattachCamera();
		
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			setLandscapeLayout();
		} 
		else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) 
		{
			setPortraitLayout();
		}
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
    	// Only statistics for this session's current channel are passed on, as a pooled Message
    	// with what 99 carrying fps, bit rate and frame counts.
    	if( session == camera && avChannel == this.channelIndex)
    	{
	    	Bundle bundle = new Bundle();
	        bundle.putInt("sessionChannel", avChannel);
	        bundle.putInt("videoFPS", frameRate);
	        bundle.putLong("videoBPS", bitRate);
	        bundle.putInt("frameCount", frameCount);
	        bundle.putInt("inCompleteFrameCount", incompleteFrameCount);

	        Message msg = handler.obtainMessage();
	        msg.what = 99;
	        msg.setData(bundle);
	        handler.sendMessage(msg);
    	}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
    	// Only records the size of frames from the current channel; null bitmaps are ignored.
    	if( session == camera && avChannel == this.channelIndex && bmp != null)
    	{
			frameWidth = bmp.getWidth();
			frameHeight = bmp.getHeight();
    	}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Forwards every IO-control message from this session whatever its channel; what holds the
		// message type, and the bundle holds the channel and raw payload.
		if( session == camera)
    	{	        	
    	    Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", avChannel);
            bundle.putByteArray("data", data);

            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
    	}
	}
	
	
	
	
	/**
	 * Queue for IO-control replies, frame statistics (what 99) and the 5-second timeout task
	 * posted after each start request.
	 */
	private Handler handler = new PlaybackMessageHandler(this);
	
	
}
