/*
 * Handles uid lookup results that arrive as message 10000. A non-empty uid is saved through
 * MainActivity.saveUid; otherwise the uid is requested again from CgiController, within a fixed
 * attempt budget.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tutk.P2PCam264.util.CgiController;

final class ConnectRetryHandler extends Handler 
{
   final MainActivity activity;
   /**
    * Attempts left, starting at 3 and reset to 3 on success. Failures in a row go 3→2 (retry), 2→1
    * (retry), 1→0 (stop). Later failures send nothing.
    */
   private int retryCount;
	
   ConnectRetryHandler(MainActivity activity) 
   {
      super();
      this.activity = activity;
      this.retryCount = 3;
   }
   
   @Override
   public final void handleMessage(Message message) 
   {		
      switch (message.what) {
         case 10000: {
            boolean requestSucceeded = false;
   			
            if (message.arg1 == 0) {
               String uid = ((String)message.obj).trim();
   				
               if (!TextUtils.isEmpty(uid)) {
                  MainActivity.saveUid(activity, uid);
                  requestSucceeded = true;
                  this.retryCount = 3;   
               }
            }
   			
            if (!requestSucceeded) {
               this.retryCount--;
   				
               if (this.retryCount > 0)
                  CgiController.getInstance().requestUid(activity.handler.obtainMessage(10000));
            }
				
            break;
         }
      }
   }
}
