/*
 * Lists Wi-Fi access points by SSID and highlights one row as selected. Items and their count are
 * read from the parent settings' apList, and the selected position kept here is compared in
 * getView to tint the chosen row half transparent and the rest transparent.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.P2PCam264.util.WifiSecurityInfo;

import java.util.List;

final class ApListAdapter extends ArrayAdapter
{

	final NetworkSettings settings;
	/**
	 * Position of the highlighted row, -1 when none; setSelectedIndex stores any value without a
	 * range check.
	 */
	private int selectedIndex;

	public ApListAdapter(NetworkSettings parent, Context context, List list)
	{
		super(context, R.layout.ap_list_item, R.id.ap_list_item_name, list);
		selectedIndex = -1;
		settings = parent;
	}

	public final int getSelectedIndex()
	{
		return selectedIndex;
	}

	public final WifiSecurityInfo getAccessPoint(int i)
	{
		// The cast expects every entry of apList to be a WifiSecurityInfo; an index outside the
		// list throws.
		return (WifiSecurityInfo)settings.apList.get(i);
	}

	public final void setSelectedIndex(int i)
	{
		selectedIndex = i;
	}

	public final int getCount()
	{
		return settings.apList.size();
	}

	public final Object getItem(int i)
	{
		return getAccessPoint(i);
	}

	public final View getView(int position, View view, ViewGroup parent)
	{
		View row = view;
		// Only a fresh row is inflated; a recycled row keeps its old background until the branch
		// below sets it again.
		if(view == null)
			row = LayoutInflater.from(getContext()).inflate(R.layout.ap_list_item, null);
		if(position == selectedIndex)
		{
			Resources resources = settings.getResources();
			row.setBackgroundColor(resources.getColor(R.color.half_transparent));
		} else
		{
			row.setBackgroundColor(settings.getResources().getColor(R.color.transparent));
		}
		((TextView)row.findViewById(R.id.ap_list_item_name)).setText(getAccessPoint(position).getSsid());
		return row;
	}
}
