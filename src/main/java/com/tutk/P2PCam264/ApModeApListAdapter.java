/*
 * Supplies the list of access points for the AP-mode screen. The count and items always come from
 * settings.apList, not from the list given to the constructor, so the rows follow whatever the
 * settings screen currently holds. Each row shows the AP's SSID. The row at selectedIndex gets a
 * half-transparent background, and every other row a transparent one.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.P2PCam264.util.WifiSecurityInfo;

import java.util.List;

final class ApModeApListAdapter extends ArrayAdapter
{
   /**
    * -1 matches no position, so at first no row is highlighted.
    */
   private int selectedIndex = -1;
   
   final ApModeSettings settings;
   
   public ApModeApListAdapter( ApModeSettings settings, Context context, List objects )
   {
      super( context, R.layout.ap_list_item, R.id.ap_list_item_name, objects );
      
      this.settings = settings;
   }
   
   /**
    * Read live from settings.apList, so the shown size changes as soon as that list changes.
    */
   public int getCount()
   {
      return this.settings.apList.size();
   }
   
   public Object getItem( int position )
   {
      return getApItem( position );
   }
   
   public WifiSecurityInfo getApItem( int position )
   {
      return ( WifiSecurityInfo ) this.settings.apList.get( position );
   }
   
   public int getSelectedIndex()
   {
      return this.selectedIndex;
   }
   
   public View getView( int position, View convertView, ViewGroup parent )
   {
      View rowView = convertView;
      
      // Inflates a row only when there is no recycled one to reuse.
      if ( rowView == null )
      {
         rowView = LayoutInflater.from( getContext() ).inflate(
               R.layout.ap_list_item, null );
      }
      
      // The background is set in both branches because a recycled row may still carry the
      // highlight from the position it last showed.
      if ( position == this.selectedIndex )
      {
         rowView.setBackgroundColor( this.settings.getResources().getColor( R.color.half_transparent ) );
      }
      else
      {
         rowView.setBackgroundColor( this.settings.getResources().getColor( R.color.transparent ) );
      }
      
      TextView ssidText = ( TextView ) rowView
            .findViewById( R.id.ap_list_item_name );
      ssidText.setText( getApItem( position ).getSsid() );
      
      return rowView;
   }
   
   /**
    * Only stores the index; rows change colour the next time getView runs for them.
    */
   public void setSelectedIndex( int index )
   {
      this.selectedIndex = index;
   }
}
