/*
 * Runs on the UI thread once deletion is confirmed: deletes the file at the stored position, drops
 * its path from imagePaths, then refreshes the grid.
 */
package com.tutk.P2PCam264;

import java.io.File;

final class DeleteImageRunnable implements Runnable
{
	final DeleteDialogClickListener parent;

	DeleteImageRunnable(DeleteDialogClickListener parent)
	{
		this.parent = parent;
	}

	public final void run()
	{
		GalleryImageAdapter adapter = parent.owner.activity.adapter;
		int position = parent.position;

		File f = new File((String)adapter.activity.imagePaths.get(position));
		f.delete();
		// The path must be removed before notifyDataSetChanged so the adapter's count has already
		// shrunk.
		adapter.activity.imagePaths.remove(position);
		adapter.notifyDataSetChanged();
	}
}
