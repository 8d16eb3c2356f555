// Stand-in for YouTube's oEmbed endpoint and its thumbnails, for the tests and the start: a small
// server on 127.0.0.1 that answers from the made-up videos in videos.tsv beside this file, and a
// URL handler that routes https://www.youtube.com/ to it for this JVM. Other https hosts are refused.
// A fourth column names a thumbnail that the server does not have.
package oembed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class OembedServer {
	private static final String PORT = "oembed.port";
	private static final Pattern WATCH_ID = Pattern.compile("[?&]v=([\\w-]{11})");
	private static final Pattern THUMBNAIL_ID = Pattern.compile("/vi/([\\w-]{11})\\.png");

	// Starts the server and installs the handler once for this JVM.
	public static synchronized void start() throws IOException {
		if (System.getProperty(PORT) != null) {
			return;
		}
		Map<String, String[]> videos = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get("stubs/oembed/oembed/videos.tsv"))) {
			String[] video = line.split("\t");
			videos.put(video[0], video);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/oembed", exchange -> {
			String[] video = find(videos, WATCH_ID, exchange.getRequestURI().getQuery());
			try {
				send(exchange, video == null ? null : new JSONObject().put("title", video[1])
						.put("author_name", video[2])
						.put("thumbnail_url", base + "/vi/" + video[video.length > 3 ? 3 : 0] + ".png")
						.toString().getBytes(StandardCharsets.UTF_8));
			} catch (JSONException e) {
				throw new IOException(e);
			}
		});
		server.createContext("/vi/", exchange -> {
			String[] video = find(videos, THUMBNAIL_ID, exchange.getRequestURI().getPath());
			send(exchange, video == null ? null : thumbnail(video[0]));
		});
		server.start();
		System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
		URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new YoutubeHandler() : null);
	}

	private static String[] find(Map<String, String[]> videos, Pattern idPattern, String text) {
		Matcher matcher = idPattern.matcher(text == null ? "" : text);
		return matcher.find() ? videos.get(matcher.group(1)) : null;
	}

	// A 16 px square in a colour of the video's own.
	private static byte[] thumbnail(String id) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		int colour = id.hashCode() & 0xFFFFFF;
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private static class YoutubeHandler extends URLStreamHandler {
		@Override
		protected URLConnection openConnection(URL url) throws IOException {
			if (!"www.youtube.com".equals(url.getHost())) {
				throw new IOException("no network here: only the oEmbed stand-in answers, not " + url.getHost());
			}
			return new URL("http://127.0.0.1:" + System.getProperty(PORT) + url.getFile()).openConnection();
		}
	}
}
