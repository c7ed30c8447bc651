/*
 * Stand-in for the online bookmark service (Sites > Online Bookmarks > Commit / Retrieve), which is
 * not reachable here: it keeps one site list per user.
 *
 *   java stubs/online-bookmarks/OnlineBookmarksStub.java [port] [directory]      (defaults: 8089, ./bookmarks-data)
 *
 * Point the program at it with -Dcrossftp.bookmarks.url=http://127.0.0.1:8089/
 * PUT /bookmarks/<user> stores the body (the first PUT of a user sets the password), GET returns it;
 * both need HTTP basic authentication with the user's password, otherwise 401.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OnlineBookmarksStub {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path dir = Paths.get(args.length > 1 ? args[1] : "bookmarks-data");
		Files.createDirectories(dir);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/bookmarks/", exchange -> handle(exchange, dir));
		server.start();
		System.out.println("Online bookmarks stand-in on http://127.0.0.1:" + port + "/ (data in " + dir.toAbsolutePath() + ")");
	}

	private static void handle(HttpExchange ex, Path dir) throws IOException {
		try {
			String user = ex.getRequestURI().getPath().substring("/bookmarks/".length());
			if (!user.matches("[A-Za-z0-9._@-]+")) {
				reply(ex, 400, "bad user name");
				return;
			}
			String[] login = login(ex);
			Path pass = dir.resolve(user + ".pass");
			Path data = dir.resolve(user + ".xml");
			if (login == null || !login[0].equals(user)) {
				ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"bookmarks\"");
				reply(ex, 401, "login required");
				return;
			}
			String hash = sha256(user + ":" + login[1]);
			boolean known = Files.exists(pass);
			if (known && !new String(Files.readAllBytes(pass), StandardCharsets.UTF_8).equals(hash)) {
				ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"bookmarks\"");
				reply(ex, 401, "wrong password");
				return;
			}
			if ("PUT".equals(ex.getRequestMethod())) {
				byte[] body = readAll(ex.getRequestBody());
				if (!known) {
					Files.write(pass, hash.getBytes(StandardCharsets.UTF_8));
				}
				Files.write(data, body);
				reply(ex, 200, "stored");
			} else if ("GET".equals(ex.getRequestMethod())) {
				if (!Files.exists(data)) {
					reply(ex, 404, "nothing committed");
					return;
				}
				byte[] body = Files.readAllBytes(data);
				ex.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
				ex.sendResponseHeaders(200, body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			} else {
				reply(ex, 405, "method not allowed");
			}
		} finally {
			ex.close();
		}
	}

	private static String[] login(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ")) {
			return null;
		}
		String text = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = text.indexOf(':');
		return colon < 0 ? null : new String[] { text.substring(0, colon), text.substring(colon + 1) };
	}

	private static String sha256(String text) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
