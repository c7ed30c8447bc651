package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The TLS layer of the FTPS and WebDAV-over-HTTPS connections. Server certificates
 * are checked as the global option "Verify Server Certificates" says: 0 "Allow All",
 * 1 "Default" (the JDK's and the user's trusted certificates; the user is asked about
 * others and may trust them for the session or always), 2 "Strict" (untrusted ones
 * are refused). The user's own private keys (client certificates) are offered too.
 */
public class SslInterface {
	private static Log log = LogFactory.getLog(SslInterface.class);
	private static SslInterface instance;

	/** Certificates the user accepted for this run (SHA-1 fingerprints). */
	private final Set sessionTrusted = new HashSet();

	public static synchronized SslInterface getDefault() {
		if (instance == null)
			instance = new SslInterface();
		return instance;
	}

	/** Puts TLS over a connected socket. */
	public Socket wrapSocket(Site site, Socket socket, boolean clientMode) {
		try {
			SSLSocket ssl = (SSLSocket) createContext(site).getSocketFactory().createSocket(socket,
					socket.getInetAddress().getHostAddress(), socket.getPort(), true);
			ssl.setUseClientMode(clientMode);
			configure(ssl);
			return ssl;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Applies the protocols and cipher suites chosen in the global options. */
	public void configure(SSLSocket socket) {
		GlobalOptions opts = GlobalOptions.getInstance();
		if (opts.isSslProtocolsEnabled()) {
			String[] protocols = toArray(opts.getSslProtocols());
			if (protocols != null)
				socket.setEnabledProtocols(protocols);
		}
		String[] ciphers = getCiphers();
		if (ciphers != null)
			socket.setEnabledCipherSuites(ciphers);
	}

	/** Protocols chosen in the global options, null for the defaults. */
	public String[] getProtocols() {
		GlobalOptions opts = GlobalOptions.getInstance();
		return opts.isSslProtocolsEnabled() ? toArray(opts.getSslProtocols()) : null;
	}

	/** Cipher suites chosen in the global options, null for the defaults. */
	public String[] getCiphers() {
		GlobalOptions opts = GlobalOptions.getInstance();
		return opts.isSslTlsEnabled() ? toArray(opts.getSslCiphers()) : null;
	}

	private static String[] toArray(List list) {
		if (list == null || list.isEmpty())
			return null;
		String[] a = new String[list.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = String.valueOf(list.get(i));
		return a;
	}

	public SSLContext createContext(Site site) throws IOException {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(getKeyManagers(), new TrustManager[] { getTrustManager(site) }, null);
			return ctx;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Failed to initialize TLS: " + e.getMessage(), e);
		}
	}

	private static char[] storePassword() {
		return GlobalOptions.getInstance().getAppName().toCharArray();
	}

	private static KeyStore loadStore(boolean trusted) {
		File file = AppPaths.getCertificateFile(trusted);
		if (file == null || !file.exists() || file.length() == 0)
			return null;
		InputStream in = null;
		try {
			KeyStore ks = KeyStore.getInstance("JKS");
			in = new FileInputStream(file);
			ks.load(in, storePassword());
			return ks;
		} catch (Exception e) {
			log.warn("Cannot read " + file + ": " + e.getMessage());
			return null;
		} finally {
			org.apache.commons.net.io.Util.closeQuietly(in);
		}
	}

	private KeyManager[] getKeyManagers() throws Exception {
		KeyStore ks = loadStore(false);
		if (ks == null || ks.size() == 0)
			return null;
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, storePassword());
		return kmf.getKeyManagers();
	}

	private static X509TrustManager trustManagerOf(KeyStore ks) throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		TrustManager[] tms = tmf.getTrustManagers();
		for (int i = 0; i < tms.length; i++)
			if (tms[i] instanceof X509TrustManager)
				return (X509TrustManager) tms[i];
		return null;
	}

	/** The trust manager for a site, following the "Verify Server Certificates" option. */
	public X509TrustManager getTrustManager(final Site site) throws Exception {
		final int mode = GlobalOptions.getInstance().getVerifyServerCerts();
		final X509TrustManager jdk = trustManagerOf(null);
		KeyStore store = loadStore(true);
		final X509TrustManager user = store != null && store.size() > 0 ? trustManagerOf(store) : null;
		return new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				jdk.checkClientTrusted(chain, authType);
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				if (mode == 0)
					return;
				try {
					jdk.checkServerTrusted(chain, authType);
					return;
				} catch (CertificateException e) {
					if (user != null) {
						try {
							user.checkServerTrusted(chain, authType);
							return;
						} catch (CertificateException e2) {
							// ask below
						}
					}
					if (mode == 2 || chain == null || chain.length == 0)
						throw e;
					if (!askUser(site, chain[0]))
						throw new CertificateException(StringUtil.tran("Certificate_rejected") + ": "
								+ chain[0].getSubjectX500Principal().getName(), new UserCanceledException()); // the user said No: no retry
				}
			}

			public X509Certificate[] getAcceptedIssuers() {
				return jdk.getAcceptedIssuers();
			}
		};
	}

	private static String fingerprint(X509Certificate cert) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < d.length; i++) {
				if (i > 0)
					sb.append(':');
				sb.append(String.format("%02X", d[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(cert.hashCode());
		}
	}

	/** Asks whether to trust an unknown server certificate; "Always" stores it. */
	private boolean askUser(Site site, final X509Certificate cert) {
		final String fp = fingerprint(cert);
		synchronized (sessionTrusted) {
			if (sessionTrusted.contains(fp))
				return true;
		}
		final String message = StringUtil.tran("The_server_certificate_is_not_trusted") + "\n\n"
				+ (site == null ? "" : site.getHostName() + "\n")
				+ cert.getSubjectX500Principal().getName() + "\n"
				+ StringUtil.tran("Issuer") + ": " + cert.getIssuerX500Principal().getName() + "\n"
				+ StringUtil.tran("Valid") + ": " + cert.getNotBefore() + " - " + cert.getNotAfter() + "\n"
				+ "SHA-1: " + fp;
		final Object[] options = { StringUtil.tran("Always"), StringUtil.tran("Yes"), StringUtil.tran("No") };
		final int[] answer = { 2 };
		Runnable ask = new Runnable() {
			public void run() {
				answer[0] = JOptionPane.showOptionDialog(AppContext.getInstance().getMainFrame(), message,
						StringUtil.tran("Confirm"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
						options, options[2]);
			}
		};
		try {
			if (SwingUtilities.isEventDispatchThread())
				ask.run();
			else
				SwingUtilities.invokeAndWait(ask);
		} catch (Exception e) {
			return false;
		}
		if (answer[0] != 0 && answer[0] != 1)
			return false;
		synchronized (sessionTrusted) {
			sessionTrusted.add(fp);
		}
		if (answer[0] == 0)
			storeTrusted(cert, fp);
		return true;
	}

	private static void storeTrusted(X509Certificate cert, String alias) {
		File file = AppPaths.getCertificateFile(true);
		if (file == null)
			return;
		OutputStream out = null;
		try {
			KeyStore ks = loadStore(true);
			if (ks == null) {
				ks = KeyStore.getInstance("JKS");
				ks.load(null, storePassword());
			}
			ks.setCertificateEntry(alias, cert);
			out = new FileOutputStream(file);
			ks.store(out, storePassword());
		} catch (Exception e) {
			log.error("Cannot store the trusted certificate: " + e.getMessage());
		} finally {
			org.apache.commons.net.io.Util.closeQuietly(out);
		}
	}
}
