/*
 * STAND-IN, not the real service: a stand-in for the update server: answers GET /version.txt with the
 * latest version on the first line and the download page on the second.
 *
 *   java UpdateCheckStub.java [port] [latest-version]      (defaults: 8090, 1.97)
 *
 * Point the program at it with -Dupdate.url=http://127.0.0.1:8090/version.txt
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateCheckStub {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		final String latest = args.length > 1 ? args[1] : "1.97";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/version.txt", ex -> reply(ex, 200,
				latest + "\nhttp://127.0.0.1:" + port + "/download.html\n"));
		server.createContext("/download.html", ex -> reply(ex, 200,
				"<html><body>Version " + latest + " (stand-in download page)</body></html>"));
		server.start();
		System.out.println("Update server stand-in on http://127.0.0.1:" + port + "/version.txt (latest " + latest + ")");
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
