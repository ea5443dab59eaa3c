/*
 * getInstance keeps one manager per application object. Every request goes through the static
 * request method, which builds the query string and reads the whole reply. The instance methods
 * only queue work on a single-thread executor, so requests go out in the order they were queued
 * and never overlap. The saved camera list and the registration id are read on the caller's thread
 * before queuing; the phone id is read on the worker.
 */
package com.tutk.P2PCam264;

import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The phone's account on the push server, which sends the cameras' alarms to this phone: the
 * phone (its push registration id and phone id) is registered there, and each camera's UID is
 * mapped to it or unmapped from it. Requests run one at a time off the UI thread, as HTTP GETs of
 * /register, /map and /unmap on the server that the push.server system property names
 * (http://localhost:8080 when unset). The server's reply to a mapping reaches the screen that asked as a
 * broadcast whose "result" extra is the reply's text; with no reply (no network) the broadcast has
 * no "result".
 */
final class PushRegistrationManager
{
	private static PushRegistrationManager instance;

	private final IOTCamViewer application;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private PushRegistrationManager(IOTCamViewer application)
	{
		this.application = application;
	}

	static synchronized PushRegistrationManager getInstance(IOTCamViewer application)
	{
		// A different application object replaces the instance, so callers always get a manager
		// bound to the application they pass.
		if (instance == null || instance.application != application)
			instance = new PushRegistrationManager(application);
		return instance;
	}

	static String serverUrl()
	{
		return System.getProperty("push.server", "http://localhost:8080");
	}

	/** Sends a request; the reply's text, or null when the server cannot be reached. */
	static String request(String path, String... params) throws IOException
	{
		StringBuilder url = new StringBuilder(serverUrl()).append(path);
		// params are name/value pairs: even indexes are names, written as given, and odd indexes
		// are values, URL-encoded as UTF-8. Example: request("/map", "token", "a b", "uid", "X1")
		// appends /map?token=a+b&uid=X1.
		for (int i = 0; i < params.length; i += 2)
			url.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		// Connecting may take 5 s and each read 15 s; either timeout surfaces as an IOException.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(15000);
		// getInputStream also throws for HTTP error statuses (400 and above), so such a reply is
		// reported as a failure, not as text.
		try (InputStream in = connection.getInputStream())
		{
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			// Reads 512 bytes at a time until read returns -1 at end of stream; decoding happens
			// only once at the end, so a multibyte character split across reads stays whole.
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			return body.toString("UTF-8");
		}
		finally
		{
			// Runs after the stream is closed, on success and failure alike.
			connection.disconnect();
		}
	}

	/** Registers this phone and its registration id. */
	void registerDevice(final String registrationId)
	{
		// A failure is only logged; nothing is retried or reported to the caller.
		executor.execute(() -> {
			try
			{
				request("/register", "token", registrationId, "phone", application.getPhoneId());
			}
			catch (IOException e)
			{
				Log.w("PushRegistration", "register: " + e);
			}
		});
	}

	/** Maps every saved camera to this phone. */
	void syncDevices(final String registrationId)
	{
		final List<String> uids = new ArrayList<String>();
		// The devices are loaded on the calling thread, and only their UIDs are handed to the
		// worker.
		for (DeviceInfo device : new CameraDatabase(application).loadDevices())
			uids.add(device.uid);
		executor.execute(() -> {
			for (String uid : uids)
			{
				// Each UID has its own try block, so one failed mapping does not stop the rest.
				try
				{
					request("/map", "token", registrationId, "uid", uid);
				}
				catch (IOException e)
				{
					Log.w("PushRegistration", "sync " + uid + ": " + e);
				}
			}
		});
	}

	/** Maps a camera to this phone; the reply goes to the broadcast action replyTo. */
	void mapDevice(String uid, String replyTo)
	{
		send("/map", uid, replyTo);
	}

	/** Unmaps a camera from this phone; the reply goes to the broadcast action replyTo. */
	void unmapDevice(String uid, String replyTo)
	{
		send("/unmap", uid, replyTo);
	}

	private void send(final String path, final String uid, final String replyTo)
	{
		// Read when the call is made, not when the queued request runs.
		final String registrationId = application.getRegistrationId();
		executor.execute(() -> {
			// setPackage limits the broadcast to this app's receivers.
			Intent reply = new Intent(replyTo).setPackage(application.getPackageName());
			try
			{
				reply.putExtra("result", request(path, "token", registrationId, "uid", uid));
			}
			catch (IOException e)
			{
				Log.w("PushRegistration", path + " " + uid + ": " + e);
			}
			// Sent after both success and failure; a receiver tells them apart by whether the
			// "result" extra is present.
			application.sendBroadcast(reply);
		});
	}
}
