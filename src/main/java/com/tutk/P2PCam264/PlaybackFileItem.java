/*
 * Holds one recording's file name for the playback list, together with the activity that owns it.
 */
package com.tutk.P2PCam264;

public final class PlaybackFileItem
{
	final PlaybackListActivity activity;
	public String fileName;

	public PlaybackFileItem(PlaybackListActivity activity, String fileName)
	{
		this.activity = activity;
		this.fileName = fileName;
	}
}
