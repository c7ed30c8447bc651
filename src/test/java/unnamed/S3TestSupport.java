package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.Files;
import java.util.Properties;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.gaul.s3proxy.S3Proxy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * s3proxy 4.1.0 (in-memory store) on 127.0.0.1 and an S3 site of the program pointing at it.
 */
final class S3TestSupport {
	static final String KEY = "AK";
	static final String SECRET = "SK";
	static S3Proxy proxy;

	private S3TestSupport() {
	}

	/** A fresh config home, set before the program's classes load. */
	static File home() throws Exception {
		File home = Files.createTempDirectory("s3test-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		return home;
	}

	static int startProxy() throws Exception {
		return startProxy("aws-v2-or-v4");
	}

	/** @param authorization s3proxy's check: "aws-v2-or-v4", or "none" for Google Storage's GOOG1 signatures */
	static int startProxy(String authorization) throws Exception {
		Properties p = new Properties();
		p.setProperty("s3proxy.endpoint", "http://127.0.0.1:0");
		p.setProperty("s3proxy.authorization", authorization);
		p.setProperty("s3proxy.identity", KEY);
		p.setProperty("s3proxy.credential", SECRET);
		p.setProperty("jclouds.provider", "transient");
		p.setProperty("jclouds.identity", KEY);
		p.setProperty("jclouds.credential", SECRET);
		Method create = Class.forName("org.gaul.s3proxy.Main").getDeclaredMethod("createBlobStore", Properties.class);
		create.setAccessible(true);
		proxy = S3Proxy.Builder.fromProperties(p).blobStore((org.gaul.s3proxy.blobstore.BlobStore) create.invoke(null, p)).build();
		proxy.start();
		while (!proxy.getState().equals("STARTED")) {
			Thread.sleep(20);
		}
		return proxy.getPort();
	}

	/** An S3 site (type 8, plain http) on the given port, as the Site Manager stores it. */
	static Site site(int port) {
		return site(port, 8);
	}

	/** A site of the given type (8 S3, 10 Google Storage) on the given port. */
	static Site site(int port, int protocol) {
		Site site = new Site();
		site.setId("s3test" + protocol);
		site.setProtocol(protocol);
		site.setHost("127.0.0.1");
		site.setPort(port);
		site.setUserName(KEY);
		site.setSessionPassword(SECRET);
		return site;
	}

	/** A connected session, as the program opens one for a site. */
	static FtpSession session(Site site) throws Exception {
		FtpSession s = FtpSession.getOrCreateSession(FtpFile.fromSite(site, "/"), null);
		s.connect();
		return s;
	}

	/**
	 * Stand-in for the bucket settings s3proxy lacks (policy, lifecycle, logging, requester pays,
	 * website, location): bucket create/list, and per bucket sub-resource documents stored as sent.
	 * No signature check. Every request line is kept in {@link #requests}.
	 */
	static final class StandIn {
		final Map<String, String> docs = new ConcurrentHashMap<String, String>();
		final List<String> requests = new ArrayList<String>();
		final HttpServer server;

		StandIn() throws Exception {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", this::handle);
			server.start();
		}

		int port() {
			return server.getAddress().getPort();
		}

		private void handle(HttpExchange x) throws java.io.IOException {
			String method = x.getRequestMethod();
			String bucket = x.getRequestURI().getPath().replaceAll("^/|/$", "");
			String sub = x.getRequestURI().getQuery() == null ? "" : x.getRequestURI().getQuery().replaceAll("=.*", "");
			String body;
			try (InputStream in = x.getRequestBody()) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				in.transferTo(b);
				body = new String(b.toByteArray(), StandardCharsets.UTF_8);
			}
			synchronized (requests) {
				String token = x.getRequestHeaders().getFirst("x-amz-security-token");
				requests.add(method + " /" + bucket + (sub.length() > 0 ? "?" + sub : "") + (token != null ? " token=" + token : ""));
			}
			String key = bucket + "?" + sub;
			int code = 200;
			String reply = "";
			if (bucket.isEmpty()) {
				StringBuilder sb = new StringBuilder("<ListAllMyBucketsResult><Owner><ID>o1</ID><DisplayName>owner</DisplayName></Owner><Buckets>");
				for (String k : docs.keySet()) {
					if (k.endsWith("?")) {
						sb.append("<Bucket><Name>").append(k, 0, k.length() - 1).append("</Name><CreationDate>2020-01-01T00:00:00.000Z</CreationDate></Bucket>");
					}
				}
				reply = sb.append("</Buckets></ListAllMyBucketsResult>").toString();
			} else if (method.equals("PUT")) {
				docs.put(key, body);
			} else if (method.equals("DELETE")) {
				docs.remove(key);
				code = 204;
			} else if (sub.equals("location")) {
				String loc = docs.getOrDefault(bucket + "?", "").replaceAll("(?s).*<LocationConstraint>(.*)</LocationConstraint>.*|(?s).*", "$1");
				reply = "<LocationConstraint>" + loc + "</LocationConstraint>";
			} else if (sub.equals("acl") && !docs.containsKey(key)) {
				reply = "<AccessControlPolicy><Owner><ID>o1</ID></Owner><AccessControlList/></AccessControlPolicy>";
			} else if (docs.containsKey(key)) {
				reply = docs.get(key);
			} else if (sub.equals("logging")) {
				reply = "<BucketLoggingStatus/>";
			} else if (sub.equals("requestPayment")) {
				reply = "<RequestPaymentConfiguration><Payer>BucketOwner</Payer></RequestPaymentConfiguration>";
			} else if (method.equals("HEAD") && docs.containsKey(bucket + "?")) {
				reply = "";
			} else {
				code = 404;
				reply = "<Error><Code>NoSuch" + sub + "</Code><Message>none</Message></Error>";
			}
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "application/xml");
			x.sendResponseHeaders(code, code == 204 || method.equals("HEAD") ? -1 : bytes.length);
			try (OutputStream out = x.getResponseBody()) {
				if (code != 204 && !method.equals("HEAD")) {
					out.write(bytes);
				}
			}
		}
	}
}
