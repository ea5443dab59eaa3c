/*
 * Shows LAN search results from the supplied list and colors each UID by whether a camera with
 * that UID is already in MainActivity.cameraList. Rows use the search_device_result layout and are
 * recycled through a SearchViewHolder stored as the view tag. The layout is inflated through the
 * activity's inflater.
 */
package com.tutk.P2PCam264;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ahoku.smartocam.R;

import java.util.Iterator;
import java.util.List;

final class SearchResultAdapter extends BaseAdapter {
	
		final AddNewCamera activity;
		
	    /**
	     * This holds the caller's list by reference, so changes made by its owner appear once the
	     * adapter is notified.
	     */
	    private List results;
	    
	  public SearchResultAdapter(final AddNewCamera activity, final List cameraResults) {
		super();
		this.activity = activity;
		this.results = cameraResults;
	}

	public final  int getCount() {
	    return this.results.size();
	  }

	  public final  Object getItem(final int index) {
	    return this.results.get(index);
	  }

	  public final  long getItemId(final int index) {
	    return index;
	  }

	  public final  View getView(int position, final View rowView, final ViewGroup parent) {
		  final LanSearchResult searchResult = (LanSearchResult)this.getItem(position);
		    SearchViewHolder searchViewHolder;
		    View convertView;
		    // Only a new row is inflated; a recycled row already carries its holder in its tag.
		    if (rowView == null) {
		      convertView = this.activity.getLayoutInflater().inflate(R.layout.search_device_result, null);
		      searchViewHolder = new SearchViewHolder(this);
		      searchViewHolder.uidView = (TextView)convertView.findViewById(R.id.uid);
		      searchViewHolder.ipView = (TextView)convertView.findViewById(R.id.ip);
		      convertView.setTag(searchViewHolder);
		    } else {
		      convertView = rowView;
		      searchViewHolder = (SearchViewHolder)convertView.getTag();
		    }
		    boolean registered = false;
		    // Each bind scans the whole camera list and compares UIDs without regard to case. With
		    // no cameras, the row gets defaultColor.
		    Iterator iterator = MainActivity.cameraList.iterator();
		    while (iterator.hasNext()) {
		      if (!((CameraSession)iterator.next()).getUid().equalsIgnoreCase(searchResult.uid))
		        continue;
		      registered = true;
		      break;
		    }
		    
		    int color;
		    if (registered) {
		      color = this.activity.registeredColor;
		    } else {
		      color = this.activity.defaultColor;
		    }
		    // The color is set on every bind, so a recycled row never keeps the color of the
		    // result it showed before.
		    searchViewHolder.uidView.setTextColor(color);
		    searchViewHolder.uidView.setText(searchResult.uid);
		    searchViewHolder.ipView.setText(searchResult.ip);
		    return convertView;
		  }

	}
