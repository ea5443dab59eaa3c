/*
 * Opens the tapped image by starting PhotoViewerActivity with that position's path from imagePaths
 * in the "filename" extra.
 */
package com.tutk.P2PCam264;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
	final GridViewGalleryActivity activity;

	GalleryItemClickListener(GridViewGalleryActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		Intent i = new Intent(activity, PhotoViewerActivity.class);
		i.putExtra("filename", (String)activity.imagePaths.get(position));
		activity.startActivity(i);
	}
}
