package unnamed;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * Sites > Online Bookmarks > Commit: sends the site list (its passwords encrypted as in the site file)
 * to the online bookmark service, under the user's account. The service is an HTTP address set by the
 * system property {@value #URL_PROPERTY}; the site list is PUT to (and fetched from)
 * <code>&lt;address&gt;/bookmarks/&lt;user&gt;</code> with HTTP basic authentication.
 * {@link OnlineLinksAction} retrieves it. Pro.
 */
public final class OnlineBookmarksAction extends BaseAction {
	public static final String URL_PROPERTY = "crossftp.bookmarks.url";

	private final MainFrame frame;

	protected OnlineBookmarksAction(MainFrame frame) {
		super((AppContext.getInstance().proVersion ? "" : StringUtil.PRO_PREFIX) + StringUtil.tran("Commit") + "...", null,
				StringUtil.tran("Commit the bookmarks"), null, "bookmarks_commit");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent event) {
		String[] login = askLogin(this.frame, StringUtil.tran("Commit the bookmarks"));
		if (login == null) {
			return;
		}
		try {
			SiteManager manager = SiteManager.getInstance();
			manager.save(false);
			byte[] body = Files.readAllBytes(manager.getFile().toPath());
			HttpURLConnection connection = open(login, "PUT");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			check(connection);
			JOptionPane.showMessageDialog(this.frame, StringUtil.tran("The bookmarks are committed."));
		} catch (IOException e) {
			DialogUtil.showError(this.frame, StringUtil.tran("Unable to commit the bookmarks") + ": " + e.getMessage(), e);
		}
	}

	/** @return user and password, or null when cancelled, not Pro or no service is set */
	static String[] askLogin(MainFrame frame, String title) {
		if (!AppContext.getInstance().proVersion) {
			JOptionPane.showMessageDialog(frame, StringUtil.tran("This function is available in the Pro version."));
			return null;
		}
		if (System.getProperty(URL_PROPERTY) == null) {
			JOptionPane.showMessageDialog(frame, StringUtil.tran("No online bookmark service is set") + " (" + URL_PROPERTY + ").");
			return null;
		}
		JTextField user = new JTextField(System.getProperty("user.name"), 20);
		JPasswordField password = new JPasswordField(20);
		Object[] message = { new JLabel(StringUtil.tran("User")), user, new JLabel(StringUtil.tran("Password")), password };
		if (JOptionPane.showConfirmDialog(frame, message, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION
				|| user.getText().trim().length() == 0) {
			return null;
		}
		return new String[] { user.getText().trim(), new String(password.getPassword()) };
	}

	static HttpURLConnection open(String[] login, String method) throws IOException {
		String base = System.getProperty(URL_PROPERTY);
		URL url = new URL(base + (base.endsWith("/") ? "" : "/") + "bookmarks/" + URLEncoder.encode(login[0], "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(60000);
		connection.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((login[0] + ":" + login[1]).getBytes(StandardCharsets.UTF_8)));
		return connection;
	}

	/** @throws IOException with the server's answer when it refused */
	static void check(HttpURLConnection connection) throws IOException {
		int code = connection.getResponseCode();
		if (code / 100 != 2) {
			InputStream err = connection.getErrorStream();
			String text = "";
			if (err != null) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = err.read(b)) > 0;) {
					buffer.write(b, 0, n);
				}
				err.close();
				text = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
			}
			throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + (text.length() > 0 ? ": " + text : ""));
		}
	}

	/** Retrieves the site list of the user and replaces the local one with it. */
	static void retrieve(MainFrame frame) {
		String[] login = askLogin(frame, StringUtil.tran("Retrieve the bookmarks"));
		if (login == null) {
			return;
		}
		if (JOptionPane.showConfirmDialog(frame, StringUtil.tran("Replace the local sites with the online bookmarks?"),
				StringUtil.tran("Retrieve the bookmarks"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			HttpURLConnection connection = open(login, "GET");
			check(connection);
			InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
			try {
				SiteManager.getInstance().replaceWith(reader);
			} finally {
				reader.close();
			}
			JOptionPane.showMessageDialog(frame, StringUtil.tran("The bookmarks are retrieved."));
		} catch (IOException e) {
			DialogUtil.showError(frame, StringUtil.tran("Unable to retrieve the bookmarks") + ": " + e.getMessage(), e);
		}
	}
}
