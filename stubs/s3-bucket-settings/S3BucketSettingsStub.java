/*
 * STAND-IN, not the real service: the bucket and object settings of Amazon S3 that s3proxy lacks (jobs 65-71), put
 * before s3proxy. The sub-resources ?acl, ?logging, ?requestPayment, ?policy, ?lifecycle and ?website are kept in
 * memory per bucket or object, as sent (no signature check); what was never sent reads as S3's default (no logging,
 * the owner pays, no policy, lifecycle or website: 404; an ACL is then s3proxy's own). A new bucket's location
 * constraint is kept too and answers ?location. Every other request goes on to s3proxy unchanged, signature
 * included. Each request line is printed.
 *
 *   java S3BucketSettingsStub.java [port] [s3proxy endpoint]      (default 18082 http://127.0.0.1:18081)
 *
 * Point an S3 site at 127.0.0.1 and this port, with s3proxy's keys.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class S3BucketSettingsStub {
	static final String NS = " xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"";
	static final List<String> KEPT = List.of("acl", "logging", "requestPayment", "policy", "lifecycle", "website");
	/** Headers that the HTTP client sets itself. */
	static final List<String> OWN = List.of("connection", "content-length", "expect", "upgrade", "transfer-encoding");
	static final Map<String, byte[]> docs = new ConcurrentHashMap<>();
	static String s3proxy;
	static HttpClient client;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18082;
		s3proxy = (args.length > 1 ? args[1] : "http://127.0.0.1:18081").replaceAll("/$", "");
		System.setProperty("jdk.httpclient.allowRestrictedHeaders", "host"); // a V4 signature covers the Host header
		client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", S3BucketSettingsStub::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("S3 bucket settings stand-in on http://127.0.0.1:" + port + "/, the rest to " + s3proxy);
	}

	static void handle(HttpExchange x) throws IOException {
		try {
			String method = x.getRequestMethod();
			String query = x.getRequestURI().getRawQuery();
			String sub = query == null ? "" : query.replaceAll("[=&].*", "");
			String path = x.getRequestURI().getPath().replaceAll("^/|/$", "");
			byte[] body = x.getRequestBody().readAllBytes();
			String token = x.getRequestHeaders().getFirst("x-amz-security-token");
			System.out.println(method + " /" + path + (sub.isEmpty() ? "" : "?" + sub) + (token != null ? " token=" + token : ""));
			String key = path + "?" + sub;
			if (sub.isEmpty() && method.equals("PUT") && path.indexOf('/') < 0 && body.length > 0) { // a new bucket in a region
				docs.put(path + "?location", new String(body, StandardCharsets.UTF_8)
						.replaceAll("(?s).*(<LocationConstraint>.*</LocationConstraint>).*", "$1").getBytes(StandardCharsets.UTF_8));
			}
			if (!(KEPT.contains(sub) || docs.containsKey(key)) || (sub.equals("acl") && method.equals("GET") && !docs.containsKey(key))) {
				forward(x, method, query, body);
			} else if (method.equals("PUT")) {
				docs.put(key, body);
				reply(x, 200, "");
			} else if (method.equals("DELETE")) {
				docs.remove(key);
				reply(x, 204, "");
			} else if (docs.containsKey(key)) {
				reply(x, 200, new String(docs.get(key), StandardCharsets.UTF_8));
			} else if (sub.equals("logging")) {
				reply(x, 200, "<BucketLoggingStatus" + NS + "/>");
			} else if (sub.equals("requestPayment")) {
				reply(x, 200, "<RequestPaymentConfiguration" + NS + "><Payer>BucketOwner</Payer></RequestPaymentConfiguration>");
			} else {
				String code = sub.equals("policy") ? "NoSuchBucketPolicy" : sub.equals("lifecycle") ? "NoSuchLifecycleConfiguration"
						: "NoSuchWebsiteConfiguration";
				reply(x, 404, "<Error><Code>" + code + "</Code><Message>The " + sub + " configuration does not exist</Message><BucketName>"
						+ path + "</BucketName></Error>");
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(x, 500, "<Error><Code>InternalError</Code><Message>" + e + "</Message></Error>");
		}
	}

	/** Hands the request on to s3proxy as it came, and its answer back. */
	static void forward(HttpExchange x, String method, String query, byte[] body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(s3proxy + x.getRequestURI().getRawPath() + (query == null ? "" : "?" + query)))
				.method(method, body.length == 0 ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
		for (Map.Entry<String, List<String>> h : x.getRequestHeaders().entrySet()) {
			if (!OWN.contains(h.getKey().toLowerCase())) {
				for (String v : h.getValue()) {
					request.header(h.getKey(), v);
				}
			}
		}
		HttpResponse<byte[]> answer = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
		for (Map.Entry<String, List<String>> h : answer.headers().map().entrySet()) {
			if (!OWN.contains(h.getKey().toLowerCase()) || (method.equals("HEAD") && h.getKey().equalsIgnoreCase("content-length"))) {
				x.getResponseHeaders().put(h.getKey(), h.getValue());
			}
		}
		send(x, answer.statusCode(), answer.body());
	}

	static void reply(HttpExchange x, int code, String xml) throws IOException {
		x.getResponseHeaders().set("Content-Type", "application/xml");
		send(x, code, xml.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange x, int code, byte[] bytes) throws IOException {
		boolean empty = bytes.length == 0 || code == 204 || code == 304 || x.getRequestMethod().equals("HEAD");
		x.sendResponseHeaders(code, empty ? -1 : bytes.length);
		try (OutputStream out = x.getResponseBody()) {
			if (!empty) {
				out.write(bytes);
			}
		}
	}
}
