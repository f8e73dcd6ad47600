// Stands in for the app's content-update service (CDN address, token and files), an outside service:
// serves the update list and the files in stubs/backend/data/cdn, so the update chain runs on 127.0.0.1.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * cdn_token/ answers {"url": base + "cdn/", "token": "?token=..."}. Under cdn/, with that token as the
 * query: metadata.json is the list {path: Last-Modified} of every file, and each path is the file,
 * sent with its Last-Modified. A file gone from the folder is gone from the list.
 */
class UpdateService {
	static final String TOKEN = "?token=cdn-stand-in";
	private static final String CDN = Backend.PATH + "cdn/";
	private static final String STATIC = "/static/";

	static void register(HttpServer server, final String base) {
		registerStatic(server);
		final File dir = new File(System.getProperty("backend.data", "stubs/backend/data"), "cdn");
		server.createContext(Backend.PATH + "cdn_token/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Map<String, Object> answer = new TreeMap<String, Object>();
				answer.put("url", base + "cdn/");
				answer.put("token", TOKEN);
				send(ex, 200, "application/json; charset=UTF-8", Backend.GSON.toJson(answer).getBytes("UTF-8"));
			}
		});
		server.createContext(CDN, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath().substring(CDN.length());
				File file = new File(dir, path);
				if (!TOKEN.equals("?" + ex.getRequestURI().getRawQuery())) {
					send(ex, 403, "text/plain", "bad token".getBytes("UTF-8"));
				} else if (path.equals("metadata.json")) {
					Map<String, Object> list = new TreeMap<String, Object>();
					list(dir, "", list);
					send(ex, 200, "application/json; charset=UTF-8", Backend.GSON.toJson(list).getBytes("UTF-8"));
				} else if (file.isFile()) {
					ex.getResponseHeaders().set("Last-Modified", date(file));
					send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				} else {
					send(ex, 404, "text/plain", "no such file".getBytes("UTF-8"));
				}
			}
		});
	}

	// The CDN's pictures: airline logos (data/airlines), and the gallery's full-size pictures, which
	// are the bundled assets. The start command points the app's CDN setting here.
	static void registerStatic(HttpServer server) {
		server.createContext(STATIC, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath().substring(STATIC.length());
				File file = path.startsWith("assets/") ? new File("src/main", path) : new File(System.getProperty("backend.data", "stubs/backend/data"), path);
				if (file.isFile()) {
					send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
				} else {
					send(ex, 404, "text/plain", "no such file".getBytes("UTF-8"));
				}
			}
		});
	}

	private static void list(File dir, String prefix, Map<String, Object> list) {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				list(f, prefix + f.getName() + "/", list);
			} else {
				list.put(prefix + f.getName(), date(f));
			}
		}
	}

	private static String date(File f) {
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date(f.lastModified()));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
