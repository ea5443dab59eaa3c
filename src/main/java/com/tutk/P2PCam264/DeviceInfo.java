/*
 * A plain data holder for one saved camera. The stored fields are set once by the constructor; the
 * rest start at defaults and are changed by the list's code.
 */
package com.tutk.P2PCam264;

import android.graphics.Bitmap;

/**
 * A saved camera as the device list shows it: what CameraDatabase stores for it, plus the state its
 * row displays. The CameraSession at the same index of MainActivity's lists talks to the camera.
 */
public final class DeviceInfo
{
	public long dbId;
	public String uuid;
	public String uid;
	public String nickname;
	public String viewAccount;
	public String viewPassword;
	public int eventNotification;
	public int channel;

	/**
	 * Empty rather than null before the first status is set.
	 */
	public String connStatus = "";
	public boolean connected;
	public boolean alarmOn;
	public int eventCount;
	public int retryCount;
	public int sessionMode = -1;
	public Bitmap snapshot;

	public DeviceInfo(long dbId, String uuid, String nickname, String uid, String viewAccount, String viewPassword, int eventNotification, int channel)
	{
		this.dbId = dbId;
		this.uuid = uuid;
		this.nickname = nickname;
		this.uid = uid;
		this.viewAccount = viewAccount;
		this.viewPassword = viewPassword;
		this.eventNotification = eventNotification;
		this.channel = channel;
	}

	/** The camera is viewed with its admin account, which may format its SD card. */
	public boolean isOwner()
	{
		// The match ignores case, so "Admin" and "ADMIN" also count; a null account gives false.
		return "admin".equalsIgnoreCase(viewAccount);
	}
}
