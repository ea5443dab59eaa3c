/*
 * Long-press listener that does nothing and returns false, so the long press is reported as not
 * handled.
 */
package com.tutk.P2PCam264;

import android.view.View;
import android.widget.AdapterView;

final class NoOpItemLongClickListener implements AdapterView.OnItemLongClickListener 
{
   final MainActivity activity;
	
   NoOpItemLongClickListener(MainActivity activity) 
   {
      this.activity = activity;
   }
	
   @Override
   public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) 
   {
      return false;
   }	
}
