// Stand-in for the story server (see README). It serves a stories folder over HTTP on this machine:
// ?task=stories answers a JSON array with an object for each sub-folder <id> (the id under the key
// the app reads, title from <id>/title.txt, cover the url of the folder's image or null); any other
// path serves that file with its length, or 404.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryServer {
	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, folder);
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange, File folder) throws Exception {
		if ("task=stories".equals(exchange.getRequestURI().getQuery())) {
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			JSONArray stories = new JSONArray();
			File[] dirs = folder.listFiles(f -> f.isDirectory() && f.getName().matches("\\d+"));
			Arrays.sort(dirs, Comparator.comparingInt(f -> Integer.parseInt(f.getName())));
			for (File dir : dirs) {
				File title = new File(dir, "title.txt");
				File[] images = dir.listFiles(f -> f.getName().matches("(?i).*\\.(png|jpe?g|gif|webp)"));
				JSONObject story = new JSONObject();
				story.put("", Integer.parseInt(dir.getName()));
				story.put("title", title.isFile() ? new String(Files.readAllBytes(title.toPath()), StandardCharsets.UTF_8).trim() : "");
				story.put("cover", images.length == 0 ? JSONObject.NULL : base + dir.getName() + "/" + images[0].getName());
				stories.put(story);
			}
			byte[] body = stories.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			return;
		}
		File file = new File(folder, exchange.getRequestURI().getPath());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.sendResponseHeaders(200, file.length());
		Files.copy(file.toPath(), exchange.getResponseBody());
	}
}
