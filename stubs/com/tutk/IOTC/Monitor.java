/*
 * Stand-in for the camera SDK's video view (com.tutk.IOTC.Monitor): a View that shows the last
 * frame of the attached camera's channel.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class Monitor extends View implements IRegisterIOTCListener
{
	private Camera camera;
	private int avChannel;
	private Bitmap frame;
	private float maxZoom = 1f;
	private int featureMode;
	private int displayStatus;
	private On4In1Listener on4In1Listener;
	private boolean disallowIntercept;

	public Monitor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void attachCamera(Camera camera, int avChannel)
	{
		deattachCamera();
		this.camera = camera;
		this.avChannel = avChannel;
		if (camera != null)
			camera.registerIOTCListener(this);
	}

	public void deattachCamera()
	{
		if (camera != null)
			camera.unregisterIOTCListener(this);
		camera = null;
	}

	/**
	 * The value is stored but never read, because this view has no pinch zoom, while the SDK's
	 * Monitor limits its zoom to this factor.
	 */
	public void setMaxZoom(float maxZoom)
	{
		this.maxZoom = maxZoom;
	}

	public void disallowParentInterceptTouchEvent(boolean disallow)
	{
		disallowIntercept = disallow;
	}

	public void setOn4In1Listener(On4In1Listener listener)
	{
		on4In1Listener = listener;
	}

	public void setFeatureMode(int mode)
	{
		featureMode = mode;
	}

	public void setDisplayStatus(int status)
	{
		displayStatus = status;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (frame != null)
			canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp)
	{
		if (camera == this.camera && avChannel == this.avChannel)
		{
			frame = bmp;
			postInvalidate();
		}
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount)
	{
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode)
	{
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode)
	{
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data)
	{
	}
}
