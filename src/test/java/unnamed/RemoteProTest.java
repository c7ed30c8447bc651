package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.catalina.startup.Tomcat;
import org.apache.ftpserver.FtpServer;
import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

/**
 * Remote work begun behind the licence gate (AppContext holds what a verified licence sets; no key is made)
 * and run from the right pane: FTPS, SFTP, CHMOD from the Properties dialog, WebDAV; on FTP
 * the refused CHMOD, Disconnect between connect retries, %f of the command bar and the queued delete.
 */
class RemoteProTest extends StartTestSupport {
	static MainFrame frame;
	static RemoteDirectoryPanel right;
	static File sftpRoot;
	static SshServer sshd;

	@BeforeAll
	static void start() throws Exception {
		newHome();
		licensed();
		frame = launch(null, null); // licensed: no product choice
		licensed();
		right = (RemoteDirectoryPanel) AppContext.getInstance().getRightPanel();
		sftpRoot = Files.createTempDirectory("sftp").toFile();
		Files.write(new File(sftpRoot, "c.txt").toPath(), "c".getBytes());
		sshd = RemoteTestSupport.sshServer(sftpRoot);
	}

	@AfterAll
	static void stop() throws Exception {
		sshd.stop();
	}

	/** Opens the site's root folder in the right pane, as the Site Manager's Connect does. */
	static void open(Site site) throws Exception {
		onEdt(() -> {
			right.activatePane();
			right.showDirectory(FtpFile.fromSite(site, "/"), false);
			return null;
		});
	}

	static List<String> names() throws Exception {
		return onEdt(() -> StartWindowTest.names(right));
	}

	static String log() throws Exception {
		return onEdt(() -> AppContext.getInstance().getLogPanel().getTextPane().getText());
	}

	/** Presses the named button of every dialog that comes up, each until it has closed, until done holds; returns the first dialog's text. */
	static String answer(String name, Callable<Boolean> done) throws Exception {
		StringBuilder text = new StringBuilder();
		java.util.function.Predicate<Window> asks = d -> d instanceof JDialog && button(d, name) != null;
		waitFor(() -> {
			if (java.util.Arrays.stream(Window.getWindows()).anyMatch(d -> d.isShowing() && asks.test(d)))
				answerWindow(asks, List.of(), d -> {
					if (text.length() == 0)
						text.append(text(d)).append(' ');
					button(d, name).doClick();
				});
			return done.call();
		});
		return text.toString();
	}

	static void disconnect() throws Exception {
		onEdt(() -> {
			frame.getToolBar().getDisconnectAction().actionPerformed(null);
			return null;
		});
		waitFor(() -> !right.isConnected() && !right.getDirectoryModel().isLoading());
	}

	static void select(String name) throws Exception {
		waitForRows(right); // a listing of the pane (after a connect or a change) would clear the selection
		onEdt(() -> {
			int row = StartWindowTest.names(right).indexOf(name);
			right.fileTable.setRowSelectionInterval(row, row);
			return null;
		});
	}

	/** Clicks the item of the pane's context menu (later: it may open a modal dialog). */
	static void menu(String item) throws Exception {
		clickLater(onEdt(() -> {
			right.showContextMenu(null);
			return button(right.contextMenu, item);
		}));
	}

	/** CHMOD... of the pane's context menu: types the mode into the Properties dialog, commits, returns the progress text. */
	static String chmod(String name, String mode) throws Exception {
		select(name);
		menu("CHMOD...");
		PropertiesDialog d = (PropertiesDialog) waitForWindow(PropertiesDialog.class);
		onEdt(() -> {
			JTextField field = d.aclPanel.permissionField;
			field.setText(mode);
			for (KeyListener l : field.getKeyListeners())
				l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
			button(d, "Commit").doClick();
			return null;
		});
		Window progress = waitForWindow(ProgressDialog.class);
		waitFor(() -> onEdt(() -> button(progress, "Close") != null));
		StringBuilder b = new StringBuilder();
		answerWindow(progress::equals, List.of(), w -> {
			javax.swing.JList<?> list = find(progress, javax.swing.JList.class);
			b.setLength(0);
			for (int i = 0; i < list.getModel().getSize(); i++)
				b.append(list.getModel().getElementAt(i)).append('\n');
			button(progress, "Close").doClick();
		});
		waitFor(() -> !d.isShowing());
		return b.toString();
	}

	/**
	 * An explicit-TLS site; the certificate question has its text; No ends the connect, not asked again, back on
	 * the site list; Always lets the listing come over PROT P.
	 */
	@Test
	void ftpsSiteInTheRightPane() throws Exception {
		File root = Files.createTempDirectory("ftps").toFile();
		Files.write(new File(root, "secure.txt").toPath(), "s".getBytes());
		int port = RemoteTestSupport.freePort();
		FtpServer server = RemoteTestSupport.ftpsServer(root, port);
		try {
			int from = log().length();
			open(RemoteTestSupport.site(4, port, "ftps"));
			ReconnectThread task = onEdt(() -> right.getDirectoryModel().getConnectTask());
			String question = answer("No", () -> !task.isAlive());
			assertTrue(question.contains("The server certificate is not trusted"), question);
			assertEquals(-1, log().indexOf("Reconnect", from), log());
			assertTrue(onEdt(() -> !right.isConnected() && right.tablePanel.getParent() == null)); // back on the site list
			open(RemoteTestSupport.site(4, port, "ftps"));
			answer("Always", () -> names().contains("secure.txt"));
		} finally {
			disconnect();
			server.stop();
		}
	}

	/**
	 * The host key is asked and kept; listing; a move into a folder that is not there fails; a cancelled
	 * password prompt (after a wrong key passphrase) ends the connect, not asked again.
	 */
	@Test
	void sftpSiteInTheRightPane() throws Exception {
		Site site = RemoteTestSupport.site(5, sshd.getPort(), "sftp");
		open(site);
		answer("Always", () -> names().contains("c.txt"));
		String known = new String(Files.readAllBytes(new File(AppPaths.getConfigHome(), "known_hosts").toPath()));
		assertTrue(known.contains("[127.0.0.1]:" + sshd.getPort()), known);
		FtpSession s = RemoteTestSupport.connect(site);
		assertThrows(CloudFrontException.class, () -> s.renameFile("/c.txt", "/nope/c.txt"));
		FtpSession.destroySession(s);
		disconnect();

		File key = new File(sftpRoot.getPath() + ".key");
		KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048).writePrivateKey(key.getPath(), "phrase".getBytes());
		Site keySite = RemoteTestSupport.site(5, sshd.getPort(), "sftpkey");
		keySite.setTransientPassword(null);
		keySite.setKeyFile(key.getPath());
		keySite.setPassword("wrong");
		open(keySite);
		ReconnectThread task = onEdt(() -> right.getDirectoryModel().getConnectTask());
		answer("Cancel", () -> !task.isAlive());
		assertFalse(right.isConnected());
	}

	/** CHMOD... of an SFTP file opens the Properties dialog; the mode typed there is set on the server. */
	@Test
	void chmodFromThePropertiesDialog() throws Exception {
		open(RemoteTestSupport.site(5, sshd.getPort(), "chmod"));
		answer("Always", () -> names().contains("c.txt"));
		assertTrue(chmod("c.txt", "640").contains("c.txt"));
		File c = new File(sftpRoot, "c.txt");
		assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(c.toPath())));
		disconnect();
	}

	/** A WebDAV site lists in the right pane; Lock of the context menu locks the file, Show Locks shows it. */
	@Test
	void webDavSiteInTheRightPane() throws Exception {
		File root = Files.createTempDirectory("dav").toFile();
		Files.write(new File(root, "dav.txt").toPath(), "d".getBytes());
		Tomcat tomcat = RemoteTestSupport.davServer(root, RemoteTestSupport.freePort());
		try {
			Site site = RemoteTestSupport.site(6, tomcat.getConnector().getLocalPort(), "dav");
			site.setAnonymous(true);
			open(site);
			waitFor(() -> names().contains("dav.txt"));
			select("dav.txt");
			menu("Lock");
			Window options = waitForWindow(CommandOptionsDialog.class);
			answer("OK", () -> !options.isShowing());
			// the lock is taken after the dialog, in the background, on the pane's one session (Show Locks needs it free)
			waitFor(() -> log().contains("Lock-Token: ") && !right.getDirectoryModel().hasSession());
			menu("Show Locks");
			Window locks = waitForWindow(JDialog.class);
			String text = answer("OK", () -> !locks.isShowing());
			assertTrue(text.contains("dav.txt"), text);
		} finally {
			disconnect();
			tomcat.stop();
			tomcat.destroy();
		}
	}

	/** On FTP: a refused SITE CHMOD is an error of the file, not a lost connection; %f; the queued delete. */
	@Test
	void ftpChmodRefusedCommandNameAndQueuedDelete() throws Exception {
		File root = Files.createTempDirectory("ftp").toFile();
		Files.write(new File(root, "a.txt").toPath(), "a".getBytes());
		Files.write(new File(root, "b.txt").toPath(), "b".getBytes());
		int port = RemoteTestSupport.freePort();
		FtpServer server = RemoteTestSupport.ftpServer(root, port);
		try {
			open(RemoteTestSupport.site(1, port, "ftp"));
			waitFor(() -> names().contains("b.txt"));
			String progress = chmod("a.txt", "600");
			assertTrue(progress.contains("502"), progress);
			assertFalse(log().contains("Reconnect in"), log());

			// %f is the selected row's name
			select("b.txt");
			onEdt(() -> {
				menuItem(frame, CommandLineToggleAction.class).doClick();
				CommandBar bar = (CommandBar) frame.getStatusBar();
				java.awt.Component editor = bar.commandBox.getEditor().getEditorComponent();
				bar.commandBox.getEditor().setItem("STAT %f");
				for (KeyListener l : editor.getKeyListeners())
					l.keyPressed(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
				return null;
			});
			waitFor(() -> log().contains("STAT b.txt"));

			// Delete asks Yes / Queue / Cancel; Queue deletes through the queue, and the pane lists its folder again
			select("b.txt");
			SwingUtilities.invokeLater(() -> right.fileTable.getActionMap().get("delete").actionPerformed(null));
			answer("Queue", () -> !new File(root, "b.txt").exists());
			waitFor(() -> !names().contains("b.txt"));
		} finally {
			disconnect();
			server.stop();
		}
	}

	/** While a refused login waits to be tried again, Disconnect is enabled and stops the retries. */
	@Test
	void disconnectBetweenConnectRetries() throws Exception {
		File root = Files.createTempDirectory("retry").toFile();
		int port = RemoteTestSupport.freePort();
		FtpServer server = RemoteTestSupport.ftpServer(root, port);
		GlobalOptions.getInstance().setRetryDelay(3);
		try {
			Site site = RemoteTestSupport.site(1, port, "retry");
			site.setTransientPassword("wrong");
			int from = log().length();
			open(site);
			ReconnectThread task = onEdt(() -> right.getDirectoryModel().getConnectTask());
			waitFor(() -> log().indexOf("Reconnect (1)", from) >= 0);
			assertTrue(onEdt(() -> frame.getToolBar().getDisconnectAction().isEnabled()));
			disconnect();
			task.join(10000);
			assertFalse(task.isAlive());
			String tried = log().substring(from);
			assertEquals(tried.indexOf("PASS"), tried.lastIndexOf("PASS"), tried);
		} finally {
			server.stop();
		}
	}
}
