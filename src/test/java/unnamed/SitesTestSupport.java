package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/** Config home and the online bookmark stand-in for {@link SitesTest}. */
final class SitesTestSupport {
	private SitesTestSupport() {
	}

	/** A temporary user home, set before the program's classes read it. */
	static File newHome() {
		try {
			File home = Files.createTempDirectory("sites-home").toFile();
			System.setProperty("user.home", home.getPath());
			return home;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Answers the option pane that the next step opens (one that was not showing at this call): types the text into
	 * its password field and presses OK, or presses Cancel when the text is null; again until it has closed.
	 */
	static void answerNextDialog(String text) {
		java.util.List<java.awt.Window> before = new java.util.ArrayList<>();
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w.isShowing())
				before.add(w);
		Thread t = new Thread(() -> {
			try {
				StartTestSupport.answerWindow(StartTestSupport::isOptionDialog, before, w -> answer(w, text));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** Types the text into the option pane's password field and presses OK, or presses Cancel when the text is null. */
	static void answer(java.awt.Window w, String text) {
		javax.swing.JOptionPane pane = find(w, javax.swing.JOptionPane.class);
		javax.swing.JPasswordField field = find(pane, javax.swing.JPasswordField.class);
		if (text != null && field != null) {
			field.setText(text);
		}
		pane.setValue(text == null ? javax.swing.JOptionPane.CANCEL_OPTION : javax.swing.JOptionPane.OK_OPTION);
	}

	static <T> T find(java.awt.Container c, Class<T> type) {
		for (java.awt.Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof java.awt.Container) {
				T found = find((java.awt.Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The node of the Site Manager tree showing this text, or null. */
	static javax.swing.tree.DefaultMutableTreeNode node(BookmarkTreePanel tree, String text) {
		javax.swing.tree.DefaultMutableTreeNode root = (javax.swing.tree.DefaultMutableTreeNode) tree.getTree().getModel().getRoot();
		for (java.util.Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
			javax.swing.tree.DefaultMutableTreeNode n = (javax.swing.tree.DefaultMutableTreeNode) e.nextElement();
			if (text.equals(BookmarkTreePanel.nodeText(n.getUserObject()))) {
				return n;
			}
		}
		return null;
	}

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Apache FtpServer on 127.0.0.1, user joe/secret, rooted at root. */
	static org.apache.ftpserver.FtpServer ftpServer(File root, int port) throws Exception {
		org.apache.ftpserver.FtpServerFactory sf = new org.apache.ftpserver.FtpServerFactory();
		org.apache.ftpserver.listener.ListenerFactory lf = new org.apache.ftpserver.listener.ListenerFactory();
		lf.setPort(port);
		lf.setServerAddress("127.0.0.1");
		sf.addListener("default", lf.createListener());
		org.apache.ftpserver.usermanager.impl.BaseUser u = new org.apache.ftpserver.usermanager.impl.BaseUser();
		u.setName("joe");
		u.setPassword("secret");
		u.setHomeDirectory(root.getPath());
		sf.getUserManager().save(u);
		org.apache.ftpserver.FtpServer server = sf.createServer();
		server.start();
		return server;
	}

	/** Starts stubs/online-bookmarks in a child JVM on a free port; the caller destroys it. */
	static Process startBookmarkStub(File dataDir, int port) throws Exception {
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		Process p = new ProcessBuilder(java, "stubs/online-bookmarks/OnlineBookmarksStub.java", String.valueOf(port),
				dataDir.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return p;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the online bookmark stand-in did not start");
	}
}
