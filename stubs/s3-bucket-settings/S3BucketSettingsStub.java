/*
 * STAND-IN, not the real service: the bucket and object settings of Amazon S3 that s3proxy lacks, put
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
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * HTTP/1.1 on plain sockets, one request a connection: the answers of s3proxy go back byte for byte, their header
 * names as written (the program's S3 library reads "Content-Type", not "Content-type").
 */
public class S3BucketSettingsStub {
	static final String NS = " xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"";
	static final List<String> KEPT = List.of("acl", "logging", "requestPayment", "policy", "lifecycle", "website");
	static final Map<String, byte[]> docs = new ConcurrentHashMap<>();
	static URI s3proxy;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18082;
		s3proxy = URI.create(args.length > 1 ? args[1] : "http://127.0.0.1:18081");
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("S3 bucket settings stand-in on http://127.0.0.1:" + port + "/, the rest to " + s3proxy);
		while (true) {
			Socket client = server.accept();
			new Thread(() -> serve(client)).start();
		}
	}

	static void serve(Socket client) {
		try (client) {
			InputStream in = new BufferedInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			String[] head = readHead(in).split("\r\n");
			if (head[0].isEmpty()) {
				return;
			}
			String[] line = head[0].split(" ");
			String method = line[0];
			URI uri = URI.create(line[1]);
			StringBuilder headers = new StringBuilder();
			int length = 0;
			String token = null;
			for (int i = 1; i < head.length; i++) {
				String name = head[i].substring(0, head[i].indexOf(':')).trim().toLowerCase();
				String value = head[i].substring(head[i].indexOf(':') + 1).trim();
				if (name.equals("content-length")) {
					length = Integer.parseInt(value);
				} else if (name.equals("expect")) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					out.flush();
					continue;
				} else if (name.equals("x-amz-security-token")) {
					token = value;
				}
				if (!name.equals("connection") && !name.equals("keep-alive")) {
					headers.append(head[i]).append("\r\n");
				}
			}
			byte[] body = in.readNBytes(length);
			String query = uri.getRawQuery();
			String sub = query == null ? "" : query.replaceAll("[=&].*", "");
			String path = uri.getPath().replaceAll("^/|/$", "");
			System.out.println(method + " /" + path + (sub.isEmpty() ? "" : "?" + sub) + (token != null ? " token=" + token : ""));
			String key = path + "?" + sub;
			if (sub.isEmpty() && method.equals("PUT") && path.indexOf('/') < 0 && body.length > 0) { // a new bucket in a region
				docs.put(path + "?location", new String(body, StandardCharsets.UTF_8)
						.replaceAll("(?s).*(<LocationConstraint>.*</LocationConstraint>).*", "$1").getBytes(StandardCharsets.UTF_8));
			}
			if (!(KEPT.contains(sub) || docs.containsKey(key)) || (sub.equals("acl") && method.equals("GET") && !docs.containsKey(key))) {
				forward(out, head[0] + "\r\n" + headers + "Connection: close\r\n\r\n", body);
			} else if (method.equals("PUT")) {
				docs.put(key, body);
				reply(out, method, 200, "");
			} else if (method.equals("DELETE")) {
				docs.remove(key);
				reply(out, method, 204, "");
			} else if (docs.containsKey(key)) {
				reply(out, method, 200, new String(docs.get(key), StandardCharsets.UTF_8));
			} else if (sub.equals("logging")) {
				reply(out, method, 200, "<BucketLoggingStatus" + NS + "/>");
			} else if (sub.equals("requestPayment")) {
				reply(out, method, 200, "<RequestPaymentConfiguration" + NS + "><Payer>BucketOwner</Payer></RequestPaymentConfiguration>");
			} else {
				String code = sub.equals("policy") ? "NoSuchBucketPolicy" : sub.equals("lifecycle") ? "NoSuchLifecycleConfiguration"
						: "NoSuchWebsiteConfiguration";
				reply(out, method, 404, "<Error><Code>" + code + "</Code><Message>The " + sub + " configuration does not exist</Message><BucketName>"
						+ path + "</BucketName></Error>");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The request line and headers, up to the empty line. */
	static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (int b, n = 0; n < 4 && (b = in.read()) >= 0;) {
			n = (b == '\r' || b == '\n') ? n + 1 : 0;
			head.write(b);
		}
		return head.toString(StandardCharsets.ISO_8859_1).trim();
	}

	/** Hands the request on to s3proxy as it came, and its answer back as it comes. */
	static void forward(OutputStream out, String head, byte[] body) throws IOException {
		try (Socket proxy = new Socket(s3proxy.getHost(), s3proxy.getPort())) {
			OutputStream to = proxy.getOutputStream();
			to.write(head.getBytes(StandardCharsets.ISO_8859_1));
			to.write(body);
			to.flush();
			proxy.getInputStream().transferTo(out);
		}
	}

	static void reply(OutputStream out, String method, int code, String xml) throws IOException {
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		String reason = code == 200 ? "OK" : code == 204 ? "No Content" : "Not Found";
		out.write(("HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: application/xml\r\nContent-Length: " + (code == 204 ? 0 : bytes.length)
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		if (code != 204 && !method.equals("HEAD")) {
			out.write(bytes);
		}
		out.flush();
	}
}
