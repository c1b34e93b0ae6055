// Stand-in for the theme server (http://themes.example/): a local HTTP server on port 80 that
// lists the themes in stubs/servers/themes/ (one folder per theme id: advert.json, theme.png,
// thumbnail.png) as adverts and serves their images.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeServer {
	static final File THEMES = new File("stubs/servers/themes");
	private static HttpServer server;

	// Starts listening on 127.0.0.1:80 once; later calls do nothing (see GameServer.start on a taken port).
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
			s.createContext("/", ThemeServer::handle);
			s.start();
			server = s;
		} catch (BindException e) {
			System.err.println("ThemeServer: port 80 taken, assuming another class loader's server runs");
		} catch (Exception e) {
			throw new IllegalStateException("ThemeServer could not start", e);
		}
	}

	// Stops serving, so requests are refused until the next start (a test's server outage).
	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = null;
			String type = "image/png";
			boolean get = "GET".equals(ex.getRequestMethod());
			if (get && path.matches("/api/adverts/?")) {
				body = adverts().toString().getBytes(StandardCharsets.UTF_8);
				type = "application/json";
			} else if (get && path.matches("/themes/[\\w-]+/[\\w-]+\\.png")) {
				File f = new File(THEMES, path.substring("/themes/".length()));
				if (f.isFile())
					body = Files.readAllBytes(f.toPath());
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(body); }
		} catch (Exception e) {
			System.err.println("ThemeServer: " + e);
		} finally {
			ex.close();
		}
	}

	static JSONArray adverts() throws Exception {
		JSONArray list = new JSONArray();
		File[] dirs = THEMES.listFiles(File::isDirectory);
		if (dirs == null)
			return list;
		Arrays.sort(dirs);
		for (File d : dirs) {
			File json = new File(d, "advert.json");
			if (!json.isFile())
				continue;
			String url = "http://themes.example/themes/" + d.getName() + "/";
			JSONObject a = new JSONObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8))
					.put("themeFile", url + "theme.png").put("thumbNail", url + "thumbnail.png")
					.put("themeFileSize", new File(d, "theme.png").length())
					.put("thumbnailSize", new File(d, "thumbnail.png").length());
			list.put(new JSONObject().put("Advert", a));
		}
		return list;
	}
}
