/*
 * Stand-in for the CGI server of a camera (a device, not rebuilt here). It answers the app's
 * requests on this machine: GET /cgi-bin/get_uid.cgi gives the camera's UID as plain text (what a
 * test sets, which may also be an error such as "rcode=-3"), and a
 * POST of a sound clip to /cgi-bin/upload_audio.cgi stores it on the camera's SD card ("rcode=0"),
 * or "rcode=-403" when the camera has none. Any other path answers 404.
 */
package cameracgi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class CameraCgiServer
{
	private final HttpServer server;
	private volatile String uid;
	private volatile boolean sdCard = true;
	private volatile byte[] clip;
	private volatile int uidRequests;

	/** A camera with this UID, listening on 127.0.0.1 at the given port (0 for any free one). */
	public CameraCgiServer(String uid, int port) throws IOException
	{
		this.uid = uid;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/cgi-bin/", this::handle);
		server.start();
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** The UID the camera reports; null makes it answer with an empty body. */
	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public void setSdCard(boolean present)
	{
		sdCard = present;
	}

	/** How many times the UID was asked for. */
	public int uidRequests()
	{
		return uidRequests;
	}

	/** The last clip stored on the SD card, or null. */
	public byte[] clip()
	{
		return clip;
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String answer;
		if (path.equals("/cgi-bin/get_uid.cgi"))
		{
			uidRequests++;
			answer = uid == null ? "" : uid;
		}
		else if (path.equals("/cgi-bin/upload_audio.cgi") && exchange.getRequestMethod().equals("POST"))
		{
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody())
			{
				in.transferTo(body);
			}
			if (sdCard)
				clip = body.toByteArray();
			answer = sdCard ? "rcode=0" : "rcode=-403";
		}
		else
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
