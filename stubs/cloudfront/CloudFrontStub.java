/*
 * STAND-IN, not the real service: a stand-in for the CloudFront API version 2012-05-05 as jets3t 0.9.4 calls it:
 * download and streaming distributions (list, create, get and
 * update the configuration, delete when disabled), origin access identities
 * (list, create) and invalidations. Everything is kept in memory and computed
 * from the configurations sent; every request must carry an "AWS key:signature"
 * Authorization header.
 *
 *   java CloudFrontStub.java [port]      (default 8091)
 *
 * Point the program at it with -Dcloudfront-service.endpoint=http://127.0.0.1:8091/
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CloudFrontStub {
	static final String NS = "http://cloudfront.amazonaws.com/doc/2012-05-05/";
	static final String PREFIX = "/2012-05-05/";

	static final class Dist {
		String id, status = "InProgress", domain, etag;
		boolean streaming;
		Date modified = new Date();
		String config; // the DistributionConfig / StreamingDistributionConfig element, as sent
		int invalidations;
	}

	static final Map<String, Dist> dists = new LinkedHashMap<>();
	static final Map<String, String[]> identities = new LinkedHashMap<>(); // id -> {canonical, callerRef, comment}
	static int counter = 1;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", CloudFrontStub::handle);
		server.start();
		System.out.println("CloudFront stand-in on http://127.0.0.1:" + port + "/");
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		System.out.println(method + " " + path);
		try {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth == null || !auth.startsWith("AWS ") || auth.indexOf(':') < 0) {
				error(ex, 403, "MissingAuthenticationToken", "Request is missing Authentication Token");
				return;
			}
			if (!path.startsWith(PREFIX)) {
				error(ex, 404, "NoSuchResource", "Unknown API version or resource " + path);
				return;
			}
			String[] p = path.substring(PREFIX.length()).split("/");
			String body = read(ex.getRequestBody());
			if (p[0].equals("origin-access-identity")) {
				identity(ex, method, body);
			} else if (p[0].equals("distribution") || p[0].equals("streaming-distribution")) {
				distribution(ex, method, p, body, p[0].startsWith("streaming"));
			} else {
				error(ex, 404, "NoSuchResource", path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			error(ex, 400, "MalformedInput", String.valueOf(e.getMessage()));
		}
	}

	static void identity(HttpExchange ex, String method, String body) throws Exception {
		if (method.equals("POST")) {
			Element cfg = parse(body);
			String id = "E" + String.format("%013d", counter++);
			String canonical = Integer.toHexString(id.hashCode()) + "0000000000000000000000000000000000000000000000000000000000";
			identities.put(id, new String[] { canonical.substring(0, 64), text(cfg, "CallerReference"), text(cfg, "Comment") });
			ex.getResponseHeaders().add("ETag", "E" + id);
			ex.getResponseHeaders().add("Location", "https://cloudfront.amazonaws.com" + PREFIX + "origin-access-identity/cloudfront/" + id);
			reply(ex, 201, identityXml(id));
		} else {
			StringBuilder sb = new StringBuilder("<CloudFrontOriginAccessIdentityList xmlns=\"" + NS + "\"><Marker></Marker><MaxItems>100</MaxItems><IsTruncated>false</IsTruncated>");
			sb.append("<Quantity>").append(identities.size()).append("</Quantity><Items>");
			for (Map.Entry<String, String[]> e : identities.entrySet())
				sb.append("<CloudFrontOriginAccessIdentitySummary><Id>").append(e.getKey()).append("</Id><S3CanonicalUserId>")
						.append(e.getValue()[0]).append("</S3CanonicalUserId><Comment>").append(esc(e.getValue()[2]))
						.append("</Comment></CloudFrontOriginAccessIdentitySummary>");
			reply(ex, 200, sb.append("</Items></CloudFrontOriginAccessIdentityList>").toString());
		}
	}

	static String identityXml(String id) {
		String[] v = identities.get(id);
		return "<CloudFrontOriginAccessIdentity xmlns=\"" + NS + "\"><Id>" + id + "</Id><S3CanonicalUserId>" + v[0]
				+ "</S3CanonicalUserId><CloudFrontOriginAccessIdentityConfig><CallerReference>" + esc(v[1])
				+ "</CallerReference><Comment>" + esc(v[2]) + "</Comment></CloudFrontOriginAccessIdentityConfig></CloudFrontOriginAccessIdentity>";
	}

	static void distribution(HttpExchange ex, String method, String[] p, String body, boolean streaming) throws Exception {
		if (p.length == 1) {
			if (method.equals("POST")) {
				Dist d = new Dist();
				d.streaming = streaming;
				d.id = "E" + String.format("%013d", counter++);
				d.domain = d.id.toLowerCase() + (streaming ? ".cloudfront.net" : ".cloudfront.net");
				d.config = serialize(parse(body));
				d.etag = "E" + counter++;
				dists.put(d.id, d);
				ex.getResponseHeaders().add("ETag", d.etag);
				ex.getResponseHeaders().add("Location", "https://cloudfront.amazonaws.com" + PREFIX + p[0] + "/" + d.id);
				reply(ex, 201, distXml(d));
			} else {
				list(ex, streaming);
			}
			return;
		}
		Dist d = dists.get(p[1]);
		if (d == null || d.streaming != streaming) {
			error(ex, 404, streaming ? "NoSuchStreamingDistribution" : "NoSuchDistribution", "The specified distribution does not exist.");
			return;
		}
		deploy(d);
		if (p.length == 2) {
			if (method.equals("DELETE")) {
				if (!d.etag.equals(ex.getRequestHeaders().getFirst("If-Match"))) {
					error(ex, 412, "PreconditionFailed", "The If-Match version is missing or not valid.");
				} else if ("true".equals(text(parse(d.config), "Enabled"))) {
					error(ex, 409, "DistributionNotDisabled", "The distribution you are trying to delete has not been disabled.");
				} else {
					dists.remove(d.id);
					reply(ex, 204, null);
				}
			} else {
				ex.getResponseHeaders().add("ETag", d.etag);
				reply(ex, 200, distXml(d));
			}
		} else if (p[2].equals("config")) {
			if (method.equals("PUT")) {
				if (!d.etag.equals(ex.getRequestHeaders().getFirst("If-Match"))) {
					error(ex, 412, "PreconditionFailed", "The If-Match version is missing or not valid.");
					return;
				}
				d.config = serialize(parse(body));
				d.status = "InProgress";
				d.modified = new Date();
				d.etag = "E" + counter++;
				ex.getResponseHeaders().add("ETag", d.etag);
				reply(ex, 200, distXml(d));
			} else {
				ex.getResponseHeaders().add("ETag", d.etag);
				reply(ex, 200, withNamespace(d.config));
			}
		} else if (p[2].equals("invalidation") && method.equals("POST")) {
			Element batch = parse(body);
			String id = "I" + String.format("%013d", counter++);
			d.invalidations++;
			ex.getResponseHeaders().add("Location", "https://cloudfront.amazonaws.com" + PREFIX + "distribution/" + d.id + "/invalidation/" + id);
			reply(ex, 201, "<Invalidation xmlns=\"" + NS + "\"><Id>" + id + "</Id><Status>InProgress</Status><CreateTime>"
					+ time(new Date()) + "</CreateTime>" + serialize(batch) + "</Invalidation>");
		} else {
			error(ex, 404, "NoSuchResource", String.join("/", p));
		}
	}

	/** A distribution is "Deployed" a few seconds after its last change. */
	static void deploy(Dist d) {
		if (System.currentTimeMillis() - d.modified.getTime() > 5000)
			d.status = "Deployed";
	}

	static void list(HttpExchange ex, boolean streaming) throws Exception {
		String tag = streaming ? "StreamingDistribution" : "Distribution";
		List<Dist> shown = new ArrayList<>();
		for (Dist d : dists.values())
			if (d.streaming == streaming) {
				deploy(d);
				shown.add(d);
			}
		StringBuilder sb = new StringBuilder("<" + tag + "List xmlns=\"" + NS + "\"><Marker></Marker><MaxItems>100</MaxItems><IsTruncated>false</IsTruncated>");
		sb.append("<Quantity>").append(shown.size()).append("</Quantity><Items>");
		for (Dist d : shown) {
			sb.append("<").append(tag).append("Summary><Id>").append(d.id).append("</Id><Status>").append(d.status)
					.append("</Status><LastModifiedTime>").append(time(d.modified)).append("</LastModifiedTime><DomainName>")
					.append(d.domain).append("</DomainName>");
			// the summary holds the configuration's elements except the caller reference, root object and logging
			Element cfg = parse(d.config);
			for (Node n = cfg.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					String name = ((Element) n).getTagName();
					if (!name.equals("CallerReference") && !name.equals("DefaultRootObject") && !name.equals("Logging"))
						sb.append(serialize((Element) n));
				}
			}
			sb.append("</").append(tag).append("Summary>");
		}
		reply(ex, 200, sb.append("</Items></").append(tag).append("List>").toString());
	}

	static String distXml(Dist d) throws Exception {
		String tag = d.streaming ? "StreamingDistribution" : "Distribution";
		StringBuilder sb = new StringBuilder("<" + tag + " xmlns=\"" + NS + "\"><Id>" + d.id + "</Id><Status>" + d.status
				+ "</Status><LastModifiedTime>" + time(d.modified) + "</LastModifiedTime>");
		if (!d.streaming)
			sb.append("<InProgressInvalidationBatches>0</InProgressInvalidationBatches>");
		sb.append("<DomainName>").append(d.domain).append("</DomainName>");
		sb.append("<ActiveTrustedSigners><Enabled>false</Enabled><Quantity>0</Quantity></ActiveTrustedSigners>");
		sb.append(serialize(parse(d.config)));
		return sb.append("</").append(tag).append(">").toString();
	}

	// ---- XML helpers

	static Element parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		return doc.getDocumentElement();
	}

	/** The element without namespace declarations (the enclosing element declares it). */
	static String serialize(Element e) throws Exception {
		StringWriter w = new StringWriter();
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(e), new StreamResult(w));
		return w.toString().replaceAll(" xmlns=\"[^\"]*\"", "");
	}

	static String withNamespace(String element) throws Exception {
		String s = serialize(parse(element));
		int end = s.indexOf('>');
		int slash = s.charAt(end - 1) == '/' ? end - 1 : end;
		return s.substring(0, slash) + " xmlns=\"" + NS + "\"" + s.substring(slash);
	}

	/** The text of the element's own child of that name (not of a nested one, as Logging's Enabled). */
	static String text(Element e, String tag) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (tag.equals(n.getNodeName())) {
				return n.getTextContent();
			}
		}
		return "";
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String time(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(d);
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) >= 0)
			out.write(b, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static void error(HttpExchange ex, int status, String code, String message) throws IOException {
		reply(ex, status, "<ErrorResponse xmlns=\"" + NS + "\"><Error><Type>Sender</Type><Code>" + code + "</Code><Message>"
				+ esc(message) + "</Message></Error><RequestId>stub</RequestId></ErrorResponse>");
	}

	static void reply(HttpExchange ex, int status, String body) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(status, -1);
			ex.close();
			return;
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/xml");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
