/*
 * Button listener for the remote-camera add dialog; its onClick ignores the click and changes no
 * state.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class RemoteCameraAddDialogListener implements DialogInterface.OnClickListener
{
  final RemoteCameraAdd remoteCameraAdd;
  
  RemoteCameraAddDialogListener(RemoteCameraAdd remoteCameraAdd)
  {
    this.remoteCameraAdd = remoteCameraAdd;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
