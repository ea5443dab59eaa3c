/*
 * Feeds the main screen's device list from the shared static deviceList and cameraList, pairing
 * position i of one with position i of the other. Each row keeps a DeviceViewHolder as its view
 * tag, so the child lookups run only when a row is first inflated. Later binds just refresh the
 * snapshot, nickname, uid, event badge, status text and online icon. Tapping a row's event area
 * opens camera settings through CameraSettingsLauncher.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ahoku.smartocam.R;

final class DeviceListAdapter extends BaseAdapter
{
	final MainActivity activity;
    private LayoutInflater inflater;

    public DeviceListAdapter(MainActivity activity, Context context)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount()
    {
        return MainActivity.deviceList.size();
    }

    public final Object getItem(int i)
    {
        return MainActivity.deviceList.get(i);
    }

    public final long getItemId(int i)
    {
        // The position doubles as the id, so an id names a device only while the list order is
        // unchanged.
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
    	DeviceInfo deviceinfo = (DeviceInfo)MainActivity.deviceList.get(i);
    	// The session is taken from cameraList at the same index, so both lists must be added to
    	// and removed from in step.
    	CameraSession camerainfo = (CameraSession)MainActivity.cameraList.get(i);
        DeviceViewHolder deviceviewholder;
        if(deviceinfo != null && camerainfo != null)
        {
            if(view == null)
            {
                // Inflated with no parent; the holder stores the looked-up child views and is kept
                // on the view as its tag for reuse.
                view = inflater.inflate(R.layout.device_list, null);
                deviceviewholder = new DeviceViewHolder(this);
                deviceviewholder.image = (ImageView)view.findViewById(R.id.img);
                deviceviewholder.title = (TextView)view.findViewById(R.id.title);
                deviceviewholder.info = (TextView)view.findViewById(R.id.info);
                deviceviewholder.status = (TextView)view.findViewById(R.id.status);
                deviceviewholder.statusImage = (ImageView)view.findViewById(R.id.status_image);
                deviceviewholder.eventLayout = (FrameLayout)view.findViewById(R.id.eventLayout);

                deviceviewholder.prompt  = (TextView) view.findViewById(R.id.GCM_Prompt);
                view.setTag(deviceviewholder);
            } else
            {
                deviceviewholder = (DeviceViewHolder)view.getTag();
            }
            if(deviceviewholder != null)
            {
                if(deviceinfo.snapshot != null)
                {
                    deviceviewholder.image.setImageBitmap(deviceinfo.snapshot);
                } else
                {
                    deviceviewholder.image.setImageResource(R.drawable.camera_default_snapshot);
                }
                deviceviewholder.title.setText(deviceinfo.nickname);
                deviceviewholder.info.setText(deviceinfo.uid);

                // The badge is hidden at zero and otherwise shows the count as text, e.g.
                // eventCount 3 shows "3".
                if (deviceinfo.eventCount == 0)
                {
                    deviceviewholder.prompt.setVisibility(View.GONE);
                }
                else
                {
                    deviceviewholder.prompt.setVisibility(View.VISIBLE);
                    deviceviewholder.prompt.setText(Integer.toString(deviceinfo.eventCount));
                }

                // Mode 0 shows the status alone. Any other mode appends a space and the session's
                // gettempAvIndex value.
                if (MainActivity.statusDisplayMode == 0) {
                    deviceviewholder.status.setText(deviceinfo.connStatus);
                }else {
                	deviceviewholder.status.setText(deviceinfo.connStatus+" "+camerainfo.gettempAvIndex());                	
                }                
                
                if(deviceinfo.connected)
                {
                	deviceviewholder.statusImage.setImageResource(R.drawable.img_camera_list_item_online);
                } else
                {
                	deviceviewholder.statusImage.setImageResource(R.drawable.img_camera_list_item_offline);
                }
                // A new listener is set on every bind, so a recycled row opens the device it now
                // shows, not the one it was built for.
                deviceviewholder.eventLayout.setOnClickListener(new CameraSettingsLauncher(this, deviceinfo, camerainfo));
            }
        } else
        {
            view = null;
        }
        return view;
    }
}
