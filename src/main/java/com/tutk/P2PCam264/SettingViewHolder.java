/*
 * Caches the thumbnail, label and disable-mask views of one inflated grid cell so getView can
 * rebind a recycled cell without searching the layout again.
 */
package com.tutk.P2PCam264;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SettingViewHolder {

	public ImageView thumb;
	public TextView label;
	public View disableMask;

	final SettingsGridAdapter adapter;

	SettingViewHolder(SettingsGridAdapter adapter) {
		
		this.adapter = adapter;
	}

}
