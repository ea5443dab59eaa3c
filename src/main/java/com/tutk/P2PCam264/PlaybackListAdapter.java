/*
 * Shows the activity's recordList as rows of bold file names, one per position. Row views are
 * reused through a PlaybackListViewHolder kept in each row's tag.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ahoku.smartocam.R;

public final class PlaybackListAdapter extends BaseAdapter
{
	final PlaybackListActivity activity;
	private LayoutInflater inflater;

	public PlaybackListAdapter(PlaybackListActivity activity, Context context)
	{
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	public final int getCount()
	{
		return activity.recordList.size();
	}

	public final Object getItem(int i)
	{
		return activity.recordList.get(i);
	}

	public final long getItemId(int i)
	{
		return (long)i;
	}

	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		PlaybackListViewHolder playbacklistviewholder;
		PlaybackFileItem playbackfileitem = (PlaybackFileItem)getItem(i);
		if(view == null)
		{
			view = inflater.inflate(R.layout.playback_list, null);
			playbacklistviewholder = new PlaybackListViewHolder(this);
			playbacklistviewholder.fileNameView = (TextView)view.findViewById(R.id.fileName);
			view.setTag(playbacklistviewholder);
		} else
		{
			// A recycled row already carries its holder in the tag, so the view lookup is skipped.
			playbacklistviewholder = (PlaybackListViewHolder)view.getTag();
		}
		playbacklistviewholder.fileNameView.setText(playbackfileitem.fileName);
		// Style 1 is bold, and a null family keeps the default typeface.
		playbacklistviewholder.fileNameView.setTypeface(null, 1);
		return view;
	}

	public final boolean isEnabled(int i)
	{
		// With an empty recordList every position reports disabled; otherwise BaseAdapter's
		// default applies.
		if(activity.recordList.size() == 0)
			return false;
		else
			return super.isEnabled(i);
	}
}
