/*
 * Caches one device row's child views. DeviceListAdapter fills them in when the row is inflated,
 * so recycled rows rebind without new lookups.
 */
package com.tutk.P2PCam264;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class DeviceViewHolder
{

    public ImageView image;
    public TextView title;
    public TextView info;
    public TextView status;
    public ImageView statusImage;
    public TextView prompt;
    public FrameLayout eventLayout;

    final DeviceListAdapter adapter;

    public DeviceViewHolder(DeviceListAdapter DeviceListAdapter)
    {
        adapter = DeviceListAdapter;
    }
}
