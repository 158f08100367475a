/*
 * Stand-in for the EvteRia ad server (ad.lumen.example and ad.adserver.example, which can't be
 * had; stubs/hosts points both at this machine). It serves the sample ads of stubs/ads/ads.json and
 * the files beside them on 127.0.0.1 port 80, keeps the points balance and records every request.
 * A parameter sent more than once counts with its last value.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer {
	private static final File ADS = new File("stubs/ads");
	private static final String PREFIX = "/SmartphoneServer/";
	private static HttpServer server;
	private static JSONObject ads;
	private static int next;
	public static int balance;
	/** Each request's parameters, with its path under "path". */
	public static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** Starts the server once; later calls leave it running. */
	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		ads = new JSONObject(new String(Files.readAllBytes(new File(ADS, "ads.json").toPath()), StandardCharsets.UTF_8));
		balance = ads.getInt("balance");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext(PREFIX, AdServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** The requests made so far to one path, oldest first. */
	public static List<Map<String, String>> requestsTo(String path) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		synchronized (requests) {
			for (Map<String, String> request : requests)
				if (request.get("path").equals(path))
					found.add(request);
		}
		return found;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
		params.put("path", path);
		requests.add(params);
		String type = "text/plain; charset=utf-8";
		String text = null;
		byte[] body = null;
		if (path.startsWith("files/") && new File(ADS, path).isFile()) {
			body = Files.readAllBytes(new File(ADS, path).toPath());
			type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
					: URLConnection.guessContentTypeFromName(path);
		} else if (path.equals("reveal.shtml")) {
			try {
				text = reveal(params.get("showType"));
			} catch (JSONException e) {
				throw new IOException(e);
			}
		} else if (path.equals("init.shtml") || path.equals("click.shtml") || path.equals("down.shtml")
				|| path.equals("install.shtml")) {
			text = "success";
		} else if (path.equals("integral/check.shtml")) {
			text = String.valueOf(balance);
		} else if (path.equals("integral/deduct.shtml")) {
			text = deduct(Integer.parseInt(params.get("value")));
		} else if (path.startsWith("wall/")) {
			try {
				text = wall(params.get("aid"));
			} catch (JSONException e) {
				throw new IOException(e);
			}
			type = "text/html; charset=utf-8";
		}
		if (text != null)
			body = text.getBytes(StandardCharsets.UTF_8);
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** banner: the next ad in turn; fullScreen: picture and aid; slide: the whole list. */
	private static synchronized String reveal(String showType) throws JSONException {
		if ("slide".equals(showType))
			return ads.getJSONArray("slide").toString();
		if ("fullScreen".equals(showType)) {
			JSONObject ad = ads.getJSONArray("fullScreen").getJSONObject(0);
			return new JSONObject().put("picurl", ad.getString("picurl")).put("aid", ad.getString("aid")).toString();
		}
		JSONArray banners = ads.getJSONArray("banner");
		return banners.getJSONObject(next++ % banners.length()).toString();
	}

	private static synchronized String deduct(int value) {
		if (value > balance)
			return "insufficient points";
		balance -= value;
		return "success";
	}

	/** The list of banner ads with load:, download: and http: links, or one ad's page. */
	private static String wall(String aid) throws JSONException {
		StringBuilder html = new StringBuilder("<html><body><ul>");
		JSONArray banners = ads.getJSONArray("banner");
		for (int i = 0; i < banners.length(); i++) {
			JSONObject ad = banners.getJSONObject(i);
			if (aid != null && !aid.equals(ad.getString("aid")))
				continue;
			html.append("<li><a href=\"load:wall/detail.shtml?aid=").append(ad.getString("aid")).append(";\">")
					.append(ad.getString("message")).append("</a>");
			String website = ad.getString("website");
			if (website.endsWith(".apk"))
				html.append(" <a href=\"download:").append(website).append(";\">Download</a>");
			else if (website.startsWith("http:"))
				html.append(" <a href=\"").append(website).append("\">Website</a>");
			html.append("</li>");
		}
		return html.append("</ul></body></html>").toString();
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (form == null || form.isEmpty())
			return params;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
