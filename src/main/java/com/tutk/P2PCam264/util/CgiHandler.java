/*
 * Runs CGI work on the controller's worker thread. Message 2 fetches the UID, returning the code
 * in arg1 and the body in obj. Message 3 uploads the file and returns only the code. The reply
 * taken from obj goes back for every what value, unchanged for unknown ones; a null reply drops
 * the request.
 */
package com.tutk.P2PCam264.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.net.URI;

final class CgiHandler extends Handler
{
  final CgiController controller;

  CgiHandler(CgiController controller, Looper looper)
  {
    super(looper);
    this.controller = controller;
  }

  @Override
  public final void handleMessage(Message request)
  {
    Message reply = (Message)request.obj;
    if (reply == null) {
      return;
    }
    switch (request.what) {
    case 2:
      Log.d("CGIController", "Get UID");
      CgiResult result = this.controller.sendRequest((URI)request.getData().get("uri1"));

      reply.arg1 = result.getCode();
      
      reply.obj = result.getBody();
      break;
    case 3:
      reply.arg1 = this.controller.sendFile((URI)request.getData().get("uri1"), (File)request.getData().get("file")).getCode();
      break;
    default:
      break;
    }
    reply.sendToTarget();
  }
}
