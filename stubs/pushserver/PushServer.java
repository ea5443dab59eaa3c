/*
 * Stand-in for the push server that sends the cameras' alarms to the phones (a server that
 * commands other machines, not rebuilt here). It answers the app's requests on this machine:
 * /register?token=&phone= records a phone, /map and /unmap?token=&uid= add or remove a camera's
 * UID for that phone's token; each answers "ok", or "error" when a parameter is missing. It sends
 * no pushes: a test delivers those as the platform's push service would.
 */
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PushServer
{
	private final HttpServer server;
	private final Map<String, String> phones = new HashMap<String, String>();
	private final Map<String, Set<String>> cameras = new HashMap<String, Set<String>>();

	/** Listens on 127.0.0.1 at the given port (0 for any free one). */
	public PushServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address to give the app as its push.server setting. */
	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	public synchronized String phoneOf(String token)
	{
		return phones.get(token);
	}

	public synchronized Set<String> camerasOf(String token)
	{
		Set<String> uids = cameras.get(token);
		return uids == null ? new HashSet<String>() : new HashSet<String>(uids);
	}

	private static Map<String, String> query(String raw)
	{
		Map<String, String> params = new HashMap<String, String>();
		if (raw != null)
		{
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private synchronized String answer(String path, Map<String, String> params)
	{
		String token = params.get("token");
		if (token == null || token.isEmpty())
			return "error";
		switch (path)
		{
			case "/register":
				if (params.get("phone") == null)
					return "error";
				phones.put(token, params.get("phone"));
				return "ok";
			case "/map":
			case "/unmap":
				String uid = params.get("uid");
				if (uid == null)
					return "error";
				Set<String> uids = cameras.computeIfAbsent(token, t -> new HashSet<String>());
				if (path.equals("/map"))
					uids.add(uid);
				else
					uids.remove(uid);
				return "ok";
			default:
				return "error";
		}
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		byte[] body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
