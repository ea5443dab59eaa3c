/*
 * Lists the LAN search results held in the activity's searchItems, one row per entry showing its
 * UID and IP. The adapter keeps no list of its own, so its count and items follow the activity's
 * current contents.
 */
package com.tutk.P2PCam264;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ahoku.smartocam.R;

final class SearchDeviceAdapter extends BaseAdapter {
	
	final AddDeviceActivity activity;
	
	 private LayoutInflater inflater;
    
  public SearchDeviceAdapter(final AddDeviceActivity devices, final LayoutInflater inflater) {
	  super();
	  this.activity = devices;
	  this.inflater = inflater;
	}

  public final int getCount() {
    return this.activity.searchItems.size();
  }

  public final Object getItem(final int index) {
    return this.activity.searchItems.get(index);
  }

  /**
   * The position doubles as the id, so ids change whenever entries are inserted or removed ahead
   * of a row.
   */
  public final long getItemId(final int index) {
    return index;
  }

  public final View getView(final int position, final View rowView, final ViewGroup parent) {
    // The cast requires every element of searchItems to be a LanSearchResult; any other type
    // throws ClassCastException.
    final LanSearchResult searchItem = (LanSearchResult)this.getItem(position);
    
    SearchViewHolder searchViewHolder;
    View itemView;
    // A recycled row already carries its SearchViewHolder in its tag. Only a new row is inflated
    // and tagged.
    if (rowView == null) {
      itemView = this.inflater.inflate(R.layout.search_device_result, null);
      searchViewHolder = new SearchViewHolder(this);
      searchViewHolder.uidView = (TextView)itemView.findViewById(R.id.uid);
      searchViewHolder.ipView = (TextView)itemView.findViewById(R.id.ip);
      itemView.setTag(searchViewHolder);
    } else {
      itemView = rowView;
      searchViewHolder = (SearchViewHolder)rowView.getTag();
    }
    
    searchViewHolder.uidView.setText(searchItem.uid);
    searchViewHolder.ipView.setText(searchItem.ip);
    return itemView;
  }

}
