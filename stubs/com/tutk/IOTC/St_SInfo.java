/* Stand-in for the camera SDK's session information record (com.tutk.IOTC). */
package com.tutk.IOTC;

public class St_SInfo
{
	public int mode = -1;
}
