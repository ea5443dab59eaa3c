/*
 * Opens the tapped thumbnail in PhotoViewerActivity, passing its path under the "filename" extra.
 */
package com.tutk.P2PCam264;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class PhotoThumbnailClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final GridViewGalleryActivity activity;

	PhotoThumbnailClickListener(GridViewGalleryActivity galleryActivity)
	{
		activity = galleryActivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		
		// The position is used directly as an index into imagePaths, so it must match the order
		// the grid shows.
		String path = (String)activity.imagePaths.get(i);
		System.gc();
		Intent intent = new Intent(activity.getApplicationContext(), PhotoViewerActivity.class);
		intent.putExtra("filename", path);
		activity.startActivity(intent);
		  
	}
}
