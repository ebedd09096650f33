/*
 * The server stand-in (stubs/): the app's "bcappServ" server can't be had, so this small JDK-only server takes
 * its place for the tests and the start runner. It serves /bcappServ/<name>.action (GET query and POST form,
 * urlencoded or multipart, alike) from in-memory tables seeded from stubs/seed.json, each area's endpoints in
 * its <Area>Actions class, and any other GET path as a stand-in file: an .apk path as a few bytes, anything
 * else as a small PNG. The SMS endpoints stand in for an SMS gateway: what they "send" lands in smsSent.
 */
package bcappserv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StubServer {

	public interface Action {
		Map<String, Object> handle(Map<String, String> p) throws Exception;
	}

	/** What the SMS endpoints "sent": one map of the request's parameters a message. */
	public final List<Map<String, String>> smsSent = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private HttpServer http;

	@SuppressWarnings("unchecked")
	public StubServer() throws IOException {
		String seed = new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), StandardCharsets.UTF_8);
		Map<String, Object> data = (Map<String, Object>) Json.parse(seed);
		for (Map.Entry<String, Object> e : data.entrySet()) {
			List<Map<String, Object>> rows = table(e.getKey());
			for (Object row : (List<Object>) e.getValue()) {
				rows.add(new LinkedHashMap<String, Object>((Map<String, Object>) row));
			}
		}
		HomeActions.register(this);
		MemberActions.register(this);
		CatalogueActions.register(this);
		MineActions.register(this);
		OrderActions.register(this);
		MoreActions.register(this);
	}

	/** Starts a server on a free port of this machine's loopback address. */
	public static StubServer start() throws IOException {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				s.serve(ex);
			}
		});
		s.http.start();
		return s;
	}

	public String origin() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> rows = tables.get(name);
		if (rows == null) {
			rows = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
			tables.put(name, rows);
		}
		return rows;
	}

	public void action(String name, Action action) {
		actions.put(name, action);
	}

	public static Map<String, Object> ok() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("retCode", "1");
		return m;
	}

	public static Map<String, Object> fail(String retMsg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("retCode", "0");
		m.put("retMsg", retMsg);
		return m;
	}

	/** The page that pageNo (from 1) and pageSize (10 when absent) ask for. */
	public List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> p) {
		int no = p.containsKey("pageNo") ? Integer.parseInt(p.get("pageNo")) : 1;
		int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 10;
		int from = Math.min(rows.size(), Math.max(0, (no - 1) * size));
		return new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** One more than the largest id of that field in the table. */
	public long nextId(String table, String idField) {
		long max = 0;
		for (Map<String, Object> row : table(table)) {
			max = Math.max(max, Long.parseLong(String.valueOf(row.get(idField))));
		}
		return max + 1;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type;
		int status = 200;
		try {
			if (path.startsWith("/bcappServ/") && path.endsWith(".action")) {
				String name = path.substring("/bcappServ/".length(), path.length() - ".action".length());
				Action action = actions.get(name);
				type = "application/json; charset=utf-8";
				if (action == null) {
					status = 404;
					body = Json.write(fail("no such action: " + name)).getBytes(StandardCharsets.UTF_8);
				} else {
					Map<String, String> p = params(ex);
					Map<String, Object> answer;
					synchronized (this) {
						answer = action.handle(p);
					}
					body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.endsWith(".apk")) {
				type = "application/vnd.android.package-archive";
				body = ("apk stand-in " + path).getBytes(StandardCharsets.UTF_8);
			} else {
				type = "image/png";
				body = png(path);
			}
		} catch (Exception e) {
			status = 500;
			type = "text/plain";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A small solid image whose colour follows the path, so that different pictures look different. */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The query's and the form's parameters; a multipart file part gives its content as text. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		InputStream in = ex.getRequestBody();
		byte[] raw = in.readAllBytes();
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
			String text = new String(raw, StandardCharsets.ISO_8859_1);
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				int name = part.indexOf("name=\"");
				if (head < 0 || name < 0 || name > head) {
					continue;
				}
				String key = part.substring(name + 6, part.indexOf('"', name + 6));
				String value = part.substring(head + 4, part.length() - 2);
				p.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else {
			decode(new String(raw, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void decode(String query, Map<String, String> p) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}
}
