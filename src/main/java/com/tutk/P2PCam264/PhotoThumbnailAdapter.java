/*
 * Feeds a gallery grid with thumbnails decoded from the activity's imagePaths, one file per
 * position. Items are identified only by position, and each cell is a center-cropped ImageView of
 * 120 by 90 pixels.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

final class PhotoThumbnailAdapter extends BaseAdapter
{

    final GridViewGalleryActivity activity;
	private Context context = null;
	
	public PhotoThumbnailAdapter(GridViewGalleryActivity galleryActivity, Context context1) {
	    activity = galleryActivity;
		context = context1;
	}

	public final int getCount()
	{
		return activity.imagePaths.size();
	}

	public final Object getItem(int i)
	{
		return Integer.valueOf(i);
	}

	public final long getItemId(int i)
	{
		return (long)i;
	}

	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		System.gc();
		ImageView imageview = new ImageView(context.getApplicationContext());
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// A recycled view is reused and gets this position's thumbnail.
		if(view != null)
			imageview = (ImageView)view;
		Bitmap bitmap;
		try
		{
			// The whole file is decoded with default options, with no downsampling. If an
			// exception is thrown, the view is returned with no new bitmap and no layout change.
			bitmap = BitmapFactory.decodeFile((String)activity.imagePaths.get(i), options);
			imageview.setImageBitmap(bitmap);
			imageview.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
			// The size is in pixels, as AbsListView.LayoutParams takes it.
			imageview.setLayoutParams(new android.widget.AbsListView.LayoutParams(120, 90));
		}
		catch(Exception exception)
		{
			
		}
		return imageview;
	}
}
