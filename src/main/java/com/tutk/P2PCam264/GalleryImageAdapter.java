/*
 * Shows the files listed in the activity's imagePaths as a grid of fixed-height ImageViews,
 * decoding each file from disk on every getView call. getItem returns null and getItemId 0, so
 * listeners index imagePaths by position themselves.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public final class GalleryImageAdapter extends BaseAdapter
{
	private Context context;
	final GridViewGalleryActivity activity;

	public GalleryImageAdapter(GridViewGalleryActivity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
	}

	public final int getCount()
	{
		return activity.imagePaths.size();
	}

	public final Object getItem(int position)
	{
		return null;
	}

	public final long getItemId(int position)
	{
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 160));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(8, 8, 8, 8);
		} else
			imageView = (ImageView) convertView;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of width and height, a sixteenth of the pixels.
		options.inSampleSize = 4;
		Bitmap bitmap = BitmapFactory.decodeFile((String)activity.imagePaths.get(position), options);
		if (bitmap == null) {
			// On a failed decode, scans from the last path backwards and shows the first file that
			// decodes; if none does, bitmap stays null and the cell is cleared.
			for (int i = getCount() - 1; i >= 0; i--) {
				bitmap = BitmapFactory.decodeFile((String)activity.imagePaths.get(i), options);
				if (bitmap != null)
					break;
			}
		}
		imageView.setImageBitmap(bitmap);

		return imageView;
	}
}
