/*
 * A plain value holder. The constructor stores the enabled flag and the region's edges in left,
 * top, right, bottom order, and the getters return them unchanged. Only bitmap is not final.
 */
package com.tutk.P2PCam264.model;

import android.graphics.Bitmap;

/**
 * A camera's motion detection setting: on or off, and the watched region in the camera's frame
 * (left, top, right, bottom), with the frame it was drawn on when there is one.
 */
public final class ImageFilter
{
	private final boolean enabled;
	private final int left;
	private final int top;
	private final int right;
	private final int bottom;
	private Bitmap bitmap;

	public ImageFilter(boolean enabled, int left, int top, int right, int bottom)
	{
		this.enabled = enabled;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public int getLeft()
	{
		return left;
	}

	public int getTop()
	{
		return top;
	}

	public int getRight()
	{
		return right;
	}

	public int getBottom()
	{
		return bottom;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}
}
