package com.tutk.P2PCam264.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.net.URI;

/**
 * Runs controller requests on the background looper and returns results through the
 * caller-supplied reply message.
 */
final class CgiHandler extends Handler
{
  final CgiController controller;

  CgiHandler(CgiController paramCgiController, Looper paramLooper)
  {
    super(paramLooper);
    this.controller =  paramCgiController;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    Message localMessage = (Message)paramMessage.obj;
    // Without a reply message there is no one to notify, so the request is dropped.
    if (localMessage == null) {
      return;
    }
    switch (paramMessage.what) {
    case 2:
      Log.d("CGIController", "Get UID");
      CgiResult result = this.controller.sendRequest((URI)paramMessage.getData().get("uri1"));

      // The body is null unless the code is 0.
      localMessage.arg1 = result.getCode();
      
      localMessage.obj = result.getBody();
      break;
    case 3:
      localMessage.arg1 = this.controller.sendFile((URI)paramMessage.getData().get("uri1"), (File)paramMessage.getData().get("file")).getCode();
      break;
    default:
      break;
    }
    // Unknown what codes still return the reply, unchanged.
    localMessage.sendToTarget();
  }
}
