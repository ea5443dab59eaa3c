/*
 * List adapter for the IoT device groups: one row per DeviceGroup in the activity's deviceList,
 * each a TextView showing the type's icon and its name followed by the group's count.
 */
package com.tutk.P2PCam264;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ahoku.smartocam.R;

final class IOTListAdapter extends BaseAdapter {
	
    final IOTListActivity activity;
    
    IOTListAdapter(IOTListActivity activity) {
    	
    	this.activity = activity;
		
    }
    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return null;
    }


    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        // Row count follows deviceList directly, so notifyDataSetChanged must be called after the
        // handler changes that list.
        return activity.deviceList.size();
    }

    /**
     * This creates the buttons from scratch, and just
     * returns convertView if the convertView is non-null.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        // The inflated iot_list_item root must be a TextView; a recycled convertView is reused as
        // is and simply relabeled.
        TextView button = (TextView)(convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.iot_list_item, null));
        if (button != null)
        {
        	int index = activity.deviceList.get(position).type;
        	// A type is shown only if it indexes both deviceIcons and deviceNames and has a
        	// nonzero name resource; otherwise the row's text and icon are left unchanged. E.g.
        	// type 3 with count 2 becomes "<name> (2)".
        	if (index >= 0 && index < IOTListActivity.deviceIcons.length && index < IOTListActivity.deviceNames.length && IOTListActivity.deviceNames[index] != 0) {
                button.setCompoundDrawablesWithIntrinsicBounds(IOTListActivity.deviceIcons[index], 0, 0, 0);
                
        	    button.setText(String.format("%s (%d)", activity.getResources().getString(IOTListActivity.deviceNames[index]), activity.deviceList.get(position).count));
        	}
        }
        return button;
    }

}
