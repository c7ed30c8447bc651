package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.Files;
import java.util.Properties;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.gaul.s3proxy.S3Proxy;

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
	 * The bucket settings stand-in (stubs/s3-bucket-settings) in a child JVM before s3proxy: the sub-resources
	 * s3proxy lacks are kept there, the rest goes on to s3proxy. The request lines it prints are kept in {@link #requests}.
	 */
	static final class StandIn {
		final List<String> requests = new CopyOnWriteArrayList<String>();
		final Process process;
		final int port;

		StandIn(int s3proxyPort) throws Exception {
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/s3-bucket-settings/S3BucketSettingsStub.java",
					String.valueOf(port), "http://127.0.0.1:" + s3proxyPort).redirectErrorStream(true).start();
			BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			String first = out.readLine();
			if (first == null || !first.contains("stand-in")) {
				throw new IllegalStateException("stand-in did not start: " + first);
			}
			Thread drain = new Thread(() -> {
				try {
					for (String line; (line = out.readLine()) != null;) {
						requests.add(line);
					}
				} catch (java.io.IOException e) {
				}
			});
			drain.setDaemon(true);
			drain.start();
		}

		int port() {
			return port;
		}

		/** A sub-resource document as the stand-in keeps it, e.g. "bucket/key?acl". */
		String doc(String path) throws Exception {
			try (InputStream in = new URL("http://127.0.0.1:" + port + "/" + path).openStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
	}
}
