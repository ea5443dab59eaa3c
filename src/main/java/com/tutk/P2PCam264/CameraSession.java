/*
 * Holds one camera's SDK session together with its identifiers, its login and what is learned from
 * the camera's replies. The uid and uuid are fixed at construction. The model, firmware, vendor
 * flag and info bytes are filled in later through setters as replies arrive.
 */
package com.tutk.P2PCam264;

import com.tutk.IOTC.Camera;

/**
 * The session with one saved camera: the SDK's Camera plus what the app learns about the device
 * (model, firmware, whether its vendor is supported); model and firmware stay null until the
 * device-info reply. MainActivity keeps it at the same index as
 * the camera's DeviceInfo.
 */
public class CameraSession extends Camera
{
	private final String uuid;
	private final String uid;
	private String viewAccount;
	private String viewPassword;
	private String modelName;
	private String firmwareVersion;
	private boolean supportedVendor;
	/**
	 * Starts as an empty array rather than null, so a reader before any reply sees length 0. The
	 * getter hands out this array itself, not a copy.
	 */
	private byte[] infoBytes = new byte[0];

	public CameraSession(String uid, String uuid, String viewAccount, String viewPassword)
	{
		this.uid = uid;
		this.uuid = uuid;
		this.viewAccount = viewAccount;
		this.viewPassword = viewPassword;
	}

	public String getUid()
	{
		return uid;
	}

	public String getUuid()
	{
		return uuid;
	}

	public void setPassword(String password)
	{
		// Changes only this session's copy; the DeviceInfo holding the same password is not
		// touched here.
		viewPassword = password;
	}

	public String getModelName()
	{
		return modelName;
	}

	public void setModelName(String modelName)
	{
		this.modelName = modelName;
	}

	public String getFirmwareVersion()
	{
		return firmwareVersion;
	}

	public void setFirmwareVersion(String version)
	{
		firmwareVersion = version;
	}

	/** The device named a vendor of ManufacturerList, which unlocks the vendor commands. */
	public void setSupportedVendor()
	{
		// The flag only ever goes one way: nothing in this class clears it again.
		supportedVendor = true;
	}

	public boolean isSupportedVendor()
	{
		return supportedVendor;
	}

	/** The camera's last time-zone text, as it sent it. */
	public byte[] getInfoBytes()
	{
		return infoBytes;
	}

	public void setInfoBytes(byte[] infoBytes)
	{
		this.infoBytes = infoBytes;
	}
}
