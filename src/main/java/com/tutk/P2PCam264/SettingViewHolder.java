package com.tutk.P2PCam264;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SettingViewHolder {

	public ImageView thumb;
	public TextView label;
	public View disableMask;

	final SettingsGridAdapter adapter;

	private SettingViewHolder(SettingsGridAdapter adapter) {
		
		this.adapter = adapter;
	}

	/**
	 * The byte argument is ignored. This constructor only exposes the private one to the adapter.
	 */
	SettingViewHolder(SettingsGridAdapter adapter, byte marker) {
		
		this(adapter);
	}

}
