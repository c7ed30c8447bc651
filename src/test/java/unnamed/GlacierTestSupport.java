package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;

/**
 * ElasticMQ (SQS) and the Glacier/SNS stand-in (stubs/glacier/GlacierStub.java, started in a
 * child JVM), both on 127.0.0.1, a fresh config home, and a Glacier site of the program pointing at them.
 */
final class GlacierTestSupport {
	static final File HOME = home();
	static Process stub;
	static SQSRestServer sqs;
	static int port;
	static String sqsEndpoint;

	private GlacierTestSupport() {
	}

	private static File home() {
		try {
			File dir = Files.createTempDirectory("glacier-home").toFile();
			System.setProperty("user.home", dir.getPath());
			return dir;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts ElasticMQ and the stand-in; its jobs complete after the given seconds. */
	static int start(double jobDelaySeconds) throws Exception {
		sqs = SQSRestServerBuilder.withInterface("127.0.0.1").withDynamicPort().start();
		sqsEndpoint = "http://127.0.0.1:" + sqs.waitUntilStarted().localAddress().getPort();
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		stub = new ProcessBuilder(java, "stubs/glacier/GlacierStub.java", String.valueOf(port), String.valueOf(jobDelaySeconds),
				sqsEndpoint)
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
		String line = out.readLine();
		if (line == null || !line.contains("stand-in")) {
			throw new IllegalStateException("stand-in did not start: " + line);
		}
		Thread drain = new Thread(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (IOException e) {
			}
		});
		drain.setDaemon(true);
		drain.start();
		return port;
	}

	static void stop() {
		if (stub != null) {
			stub.destroy();
		}
		if (sqs != null) {
			sqs.stopAndWait();
		}
	}

	/** A Glacier site (HTTP) on the stand-in, with SNS (the stand-in) and SQS (ElasticMQ) set beside it, as the Site Manager stores it. */
	@SuppressWarnings("unchecked")
	static Site site(String id) {
		Site site = new Site();
		site.setId(id);
		site.setName(id);
		site.setProtocol(12);
		site.setHost("127.0.0.1");
		site.setPort(port);
		site.setAnonymous(false);
		site.setUserName("AKID");
		site.setTransientPassword("secret");
		site.getCustomProperties().put("sqs.endpoint", sqsEndpoint);
		site.getCustomProperties().put("sns.endpoint", "http://127.0.0.1:" + port);
		return site;
	}

	static FtpSession connect(Site site) throws Exception {
		FtpSession s = FtpSession.openSession(FtpFile.fromSite(site, "/"), null);
		s.connect();
		return s;
	}

	/**
	 * A small HTTP proxy on 127.0.0.1: CONNECT tunnels and requests with an absolute URI, each relayed to the host
	 * and port it names. The first line of every request it relays is kept in {@link #requests}.
	 */
	static final class Relay extends Thread {
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		final List<String> requests = new CopyOnWriteArrayList<String>();

		Relay() throws IOException {
			setDaemon(true);
			start();
		}

		public void run() {
			try {
				while (true) {
					Socket client = server.accept();
					daemon(() -> relay(client));
				}
			} catch (IOException e) {
			}
		}

		private void relay(Socket c) {
			try (Socket client = c) {
				java.io.InputStream in = client.getInputStream();
				StringBuilder head = new StringBuilder();
				for (int b; head.indexOf("\r\n\r\n") < 0 && (b = in.read()) >= 0;) {
					head.append((char) b);
				}
				String line = head.substring(0, Math.max(0, head.indexOf("\r\n")));
				requests.add(line);
				String[] parts = line.split(" ");
				boolean connect = parts[0].equals("CONNECT");
				URI target = URI.create(connect ? "tcp://" + parts[1] : parts[1]);
				// a request goes on in origin form, one per connection
				String forward = connect ? "HTTP/1.1 200 Connection established\r\n\r\n"
						: head.toString().replaceFirst("^\\S+ \\S+", parts[0] + " " + target.getRawPath()
								+ (target.getRawQuery() != null ? "?" + target.getRawQuery() : ""))
								.replaceAll("(?im)^(proxy-)?connection:.*\r\n", "").replaceFirst("\r\n\r\n$", "\r\nConnection: close\r\n\r\n");
				try (Socket server = new Socket(target.getHost(), target.getPort() < 0 ? 80 : target.getPort())) {
					(connect ? client : server).getOutputStream().write(forward.getBytes("ISO-8859-1"));
					daemon(() -> {
						try {
							in.transferTo(server.getOutputStream());
							server.shutdownOutput();
						} catch (IOException e) {
						}
					});
					server.getInputStream().transferTo(client.getOutputStream());
				}
			} catch (Exception e) {
			}
		}

		private static void daemon(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			t.start();
		}
	}

	static File file(String name, int size) throws IOException {
		File f = new File(HOME, name);
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			data[i] = (byte) (i * 31 + i / 1000);
		}
		Files.write(f.toPath(), data);
		return f;
	}
}
