/* Stand-in for the camera SDK's low-level session API (com.tutk.IOTC): only the session check the app calls. */
package com.tutk.IOTC;

public class IOTCAPIs
{
	public static final int IOTC_ER_NoERROR = 0;
	public static final int IOTC_ER_INVALID_SID = -14;

	/** Fills info with the mode of the session with this id; a negative code when no session has it. */
	public static int IOTC_Session_Check(int sid, St_SInfo info)
	{
		// The session is looked up among the Camera objects made in this process, while the SDK's
		// IOTCAPIs ask their native library.
		Camera camera = Camera.bySessionId(sid);
		if (camera == null || !camera.isSessionConnected())
			return IOTC_ER_INVALID_SID;
		if (info != null)
			info.mode = camera.getSessionMode();
		return IOTC_ER_NoERROR;
	}
}
