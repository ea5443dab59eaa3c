/* Stand-in for the camera SDK's LAN search record (com.tutk.IOTC): a camera's UID and IP. */
package com.tutk.IOTC;

public class st_LanSearchInfo
{
	public byte[] UID;
	public byte[] IP;

	public st_LanSearchInfo(String uid, String ip)
	{
		UID = uid.getBytes();
		IP = ip.getBytes();
	}
}
