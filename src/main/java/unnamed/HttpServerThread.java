package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

/**
 * Checks for a newer version: asks the update server (the system property
 * {@value #URL_PROPERTY}, by default the home page's "version.txt") for the
 * latest version, answered as a first line "1.97" and an optional second line
 * with the download address. Offers the download when it is newer. Asked by
 * the user, it also says when there is nothing newer or the check failed;
 * at start-up it only speaks up about a newer version.
 */
public class HttpServerThread extends Thread {
	public static final String URL_PROPERTY = "update.url";
	private static final Log log = LogFactory.getLog(HttpServerThread.class);

	private final boolean interactive;

	/** @param interactive asked by the user (menu), not at start-up */
	public HttpServerThread(boolean interactive) {
		super("Update check");
		this.interactive = interactive;
		setDaemon(true);
	}

	public void run() {
		String current = AppContext.getInstance().getVersion();
		try {
			String base = System.getProperty(URL_PROPERTY, ImageLoader.HOME_PAGE + "version.txt");
			URL url = new URL(base + (base.indexOf('?') < 0 ? "?" : "&") + "ver=" + URLEncoder.encode(current, "UTF-8")
					+ "&os=" + URLEncoder.encode(System.getProperty("os.name"), "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setConnectTimeout(30000);
			c.setReadTimeout(30000);
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + c.getResponseCode() + " " + c.getResponseMessage());
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
			String latest;
			String download;
			try {
				latest = in.readLine();
				download = in.readLine();
			} finally {
				in.close();
			}
			if (latest == null || latest.trim().length() == 0)
				throw new IOException("Empty answer from " + base);
			latest = latest.trim();
			if (compareVersions(latest, current) > 0) {
				final String version = latest;
				final String page = download != null && download.trim().length() > 0 ? download.trim()
						: AppContext.homePageUrl;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						int answer = JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(),
								StringUtil.tran("A new version is available") + ": " + version + "\n"
										+ StringUtil.tran("Open the download page?"),
								StringUtil.tran("Check for Update"), JOptionPane.YES_NO_OPTION);
						if (answer == JOptionPane.YES_OPTION && page != null)
							DialogUtil.openUrl(page);
					}
				});
			} else if (interactive) {
				show(StringUtil.tran("You have the latest version") + " (" + current + ")",
						JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (IOException e) {
			log.warn("Update check failed: " + e.getMessage());
			if (interactive)
				show(StringUtil.tran("Failed to check for update") + ": " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}

	private static void show(final String message, final int type) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), message,
						StringUtil.tran("Check for Update"), type);
			}
		});
	}

	/** Compares dotted version numbers ("1.96.2" &lt; "1.97"); non-numeric parts compare as text. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("[.\\-_ ]");
		String[] y = b.split("[.\\-_ ]");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0";
			String q = i < y.length ? y[i] : "0";
			int d;
			try {
				d = Long.compare(Long.parseLong(p), Long.parseLong(q));
			} catch (NumberFormatException e) {
				d = p.compareTo(q);
			}
			if (d != 0)
				return d;
		}
		return 0;
	}
}
