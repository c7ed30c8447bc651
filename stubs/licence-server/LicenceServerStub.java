/*
 * STAND-IN, not the real service: a stand-in for the vendor's evaluation-licence server. It answers every
 * GET /geteval.php?ver=..&os=..&userName=..&email=..&licType=.. with 403 "refused": it never hands out a licence
 * code (none can be made: the check's key is the vendor's secret). The program then goes on as its free edition.
 *
 *   java LicenceServerStub.java [port]      (default 8095; 0 picks a free port)
 *
 * It prints "listening <port>" and then one line per request ("GET <uri>").
 * Point the program at it with -Dcrossftp.licenseServer=http://127.0.0.1:8095/geteval.php
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LicenceServerStub {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", LicenceServerStub::refuse);
		server.start();
		System.out.println("listening " + server.getAddress().getPort());
		System.out.flush();
	}

	private static void refuse(HttpExchange ex) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
		System.out.flush();
		byte[] bytes = "refused".getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(403, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
