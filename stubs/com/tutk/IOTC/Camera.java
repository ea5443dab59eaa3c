/*
 * Stand-in for the camera SDK's session class (com.tutk.IOTC.Camera), written from how the app calls it.
 * A camera is a device and is not rebuilt here: connect and start report the session and channel
 * states a camera that answers would give, sendIOCtrl keeps what the app sent, and no reply is
 * invented. A test or the start command plays the camera through the "played by a test" members
 * below, which the app never calls.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Camera
{
	public static final int DEFAULT_AV_CHANNEL = 0;

	/** One request the app sent. */
	public static final class IOCtrl
	{
		public final int channel;
		public final int type;
		public final byte[] data;

		IOCtrl(int channel, int type, byte[] data)
		{
			this.channel = channel;
			this.type = type;
			this.data = data;
		}
	}

	private static final List<Camera> created = new ArrayList<Camera>();
	private static st_LanSearchInfo[] lanCameras = new st_LanSearchInfo[0];
	private static int nextSessionId = 1;

	private final List<IRegisterIOTCListener> listeners = new ArrayList<IRegisterIOTCListener>();
	private final List<IOCtrl> sent = new ArrayList<IOCtrl>();
	private final List<Integer> startedChannels = new ArrayList<Integer>();
	private final List<Integer> shownChannels = new ArrayList<Integer>();
	private String connectedUid;
	private int sessionId = -1;
	private int sessionMode = -1;
	private Bitmap lastFrame;
	private boolean listening;
	private boolean speaking;
	private int receivedFrames;
	private int displayedFrames;

	public Camera()
	{
		synchronized (created)
		{
			created.add(this);
		}
	}

	public static st_LanSearchInfo[] SearchLAN()
	{
		return lanCameras.clone();
	}

	/**
	 * The timeout is ignored and the answer comes at once from the list a test set with
	 * setLanCameras, while the SDK's search waits on the network for cameras to reply for up to
	 * this long.
	 */
	public static st_LanSearchInfo[] SearchLAN(int timeoutMs)
	{
		return SearchLAN();
	}

	public boolean registerIOTCListener(IRegisterIOTCListener listener)
	{
		synchronized (listeners)
		{
			if (listeners.contains(listener))
				return false;
			return listeners.add(listener);
		}
	}

	public boolean unregisterIOTCListener(IRegisterIOTCListener listener)
	{
		synchronized (listeners)
		{
			return listeners.remove(listener);
		}
	}

	private List<IRegisterIOTCListener> listeners()
	{
		synchronized (listeners)
		{
			return new ArrayList<IRegisterIOTCListener>(listeners);
		}
	}

	public void connect(String uid)
	{
		connectedUid = uid;
		deliverSessionState(1);
		sessionId = nextSessionId++;
		sessionMode = 0;
		deliverSessionState(2);
	}

	public void disconnect()
	{
		startedChannels.clear();
		shownChannels.clear();
		sessionId = -1;
		sessionMode = -1;
	}

	public void start(int avChannel, String viewAccount, String viewPassword)
	{
		if (!isSessionConnected())
			return;
		if (!startedChannels.contains(avChannel))
			startedChannels.add(avChannel);
		deliverChannelState(avChannel, 2);
	}

	public void stop(int avChannel)
	{
		startedChannels.remove(Integer.valueOf(avChannel));
		shownChannels.remove(Integer.valueOf(avChannel));
	}

	public boolean isSessionConnected()
	{
		return sessionId >= 0;
	}

	public boolean isChannelConnected(int avChannel)
	{
		return isSessionConnected() && startedChannels.contains(avChannel);
	}

	public void sendIOCtrl(int avChannel, int type, byte[] data)
	{
		synchronized (sent)
		{
			sent.add(new IOCtrl(avChannel, type, data));
		}
	}

	public int getSessionMode()
	{
		return sessionMode;
	}

	public int getMSID()
	{
		return sessionId;
	}

	public int gettempAvIndex()
	{
		return startedChannels.isEmpty() ? -1 : startedChannels.get(0);
	}

	/**
	 * This always gives 0 for every channel, while the SDK gives the service type the device
	 * reported when the channel was started.
	 */
	public long getChannelServiceType(int avChannel)
	{
		return 0;
	}

	public void startShow(int avChannel)
	{
		if (!shownChannels.contains(avChannel))
			shownChannels.add(avChannel);
	}

	public void stopShow(int avChannel)
	{
		shownChannels.remove(Integer.valueOf(avChannel));
	}

	/**
	 * Only a flag is set, so no audio is received or played, while the SDK starts taking in and
	 * playing the camera's audio for this channel.
	 */
	public void startListening(int avChannel)
	{
		listening = true;
	}

	public void stopListening(int avChannel)
	{
		listening = false;
	}

	/**
	 * Only a flag is set, so the microphone is not recorded and nothing is sent to the camera,
	 * while the SDK starts sending the phone's audio on this channel.
	 */
	public void startSpeaking(int avChannel)
	{
		speaking = true;
	}

	public void stopSpeaking(int avChannel)
	{
		speaking = false;
	}

	public Bitmap Snapshot(int avChannel)
	{
		return lastFrame == null ? null : lastFrame.copy(Bitmap.Config.ARGB_8888, false);
	}

	public int getRecvFrmPreSec()
	{
		return receivedFrames;
	}

	public int getDispFrmPreSec()
	{
		return displayedFrames;
	}

	static Camera bySessionId(int sid)
	{
		synchronized (created)
		{
			for (Camera camera : created)
				if (camera.sessionId == sid && sid >= 0)
					return camera;
		}
		return null;
	}

	// ---- played by a test or the start command; the app never calls these ----

	/** Every Camera made so far, oldest first. */
	public static List<Camera> created()
	{
		synchronized (created)
		{
			return new ArrayList<Camera>(created);
		}
	}

	/** Forgets the cameras made so far and what a LAN search finds. */
	public static void reset()
	{
		synchronized (created)
		{
			created.clear();
		}
		lanCameras = new st_LanSearchInfo[0];
	}

	/** The cameras a LAN search finds from now on. */
	public static void setLanCameras(st_LanSearchInfo... found)
	{
		lanCameras = found.clone();
	}

	/** The uid of the last connect, or null. */
	public String connectedUid()
	{
		return connectedUid;
	}

	/** What the app has sent so far, oldest first. */
	public List<IOCtrl> sent()
	{
		synchronized (sent)
		{
			return new ArrayList<IOCtrl>(sent);
		}
	}

	/** Whether the app listens to or speaks through the camera, and which channels it shows. */
	public boolean isListening()
	{
		return listening;
	}

	public boolean isSpeaking()
	{
		return speaking;
	}

	public boolean isShowing(int avChannel)
	{
		return shownChannels.contains(avChannel);
	}

	/** The camera answers with an IO control message. */
	public void deliverIOCtrl(int avChannel, int type, byte[] data)
	{
		for (IRegisterIOTCListener l : listeners())
			l.receiveIOCtrlData(this, avChannel, type, data);
	}

	/** The session changes state (1 connecting, 2 connected, 3 disconnected, 4 unknown device, 5 wrong password, 6 lost, 8 failed). */
	public void deliverSessionState(int state)
	{
		if (state != 1 && state != 2)
			disconnect();
		for (IRegisterIOTCListener l : listeners())
			l.receiveSessionInfo(this, state);
	}

	/** A channel changes state, with the same codes as the session. */
	public void deliverChannelState(int avChannel, int state)
	{
		if (state != 2 && state != 1)
			startedChannels.remove(Integer.valueOf(avChannel));
		for (IRegisterIOTCListener l : listeners())
			l.receiveChannelInfo(this, avChannel, state);
	}

	/** The camera sends a decoded frame, and the statistics that go with it. */
	public void deliverFrame(int avChannel, Bitmap frame)
	{
		lastFrame = frame;
		receivedFrames++;
		if (shownChannels.contains(avChannel))
			displayedFrames++;
		for (IRegisterIOTCListener l : listeners())
		{
			l.receiveFrameData(this, avChannel, frame);
			l.receiveFrameInfo(this, avChannel, (long) frame.getByteCount() * 8 / 1024, receivedFrames, 1, receivedFrames, 0);
		}
	}
}
