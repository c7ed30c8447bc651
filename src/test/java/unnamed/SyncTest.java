package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Directory synchronization between a local folder (left pane) and a folder on an embedded FTP server (right pane),
 * through SyncDialog, SyncDirAction and the queue, as the program joins them; begun behind the licence gate (AppContext
 * holds what a verified licence sets, no key is made).
 */
class SyncTest extends ToolsTestSupport {
	static FtpServer server;
	static File remoteRoot;
	static File localRoot;
	static FtpFile remoteTop;

	@BeforeAll
	static void start() throws Exception {
		remoteRoot = Files.createTempDirectory("sync-remote").toFile();
		localRoot = Files.createTempDirectory("sync-local").toFile();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(port);
		sf.addListener("default", lf.createListener());
		BaseUser user = new BaseUser();
		user.setName("u");
		user.setPassword("p");
		user.setHomeDirectory(remoteRoot.getAbsolutePath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		sf.getUserManager().save(user);
		server = sf.createServer();
		server.start();

		licensed();
		mainWindow();
		Site site = new Site();
		site.setId("sync-ftp");
		site.setName("sync-ftp");
		site.setHost("127.0.0.1");
		site.setPort(port);
		site.setProtocol(1);
		site.setAnonymous(false);
		site.setUser("u");
		site.setSessionPassword("p");
		onEdt(() -> {
			remoteTop = FtpFile.fromSite(site, "/");
			frame.addTab(true, false, remoteTop, null, false);
			return null;
		});
		try {
			waitFor(() -> AppContext.getInstance().getRightPanel().getCurrentDirectory() != null
					&& AppContext.getInstance().getRightPanel().getCurrentDirectory().isRemote());
		} catch (Throwable t) {
			FilePanel l = AppContext.getInstance().getLeftPanel(), r = AppContext.getInstance().getRightPanel();
			fail("left " + l + " " + l.getCurrentDirectory() + " right " + r + " " + r.getCurrentDirectory() + " " + r.getCurrentFile());
		}
	}

	@AfterAll
	static void stop() {
		if (server != null)
			server.stop();
	}

	static void write(File dir, String name, String text, long age) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		f.setLastModified(System.currentTimeMillis() - age);
	}

	static String read(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}

	static void showInPane(FilePanel pane, RemoteFile dir) throws Exception {
		onEdt(() -> {
			if (pane instanceof RemoteDirectoryPanel)
				((RemoteDirectoryPanel) pane).setCurrentDir((FtpFile) dir);
			else
				((BrowserView) pane).setCurrentFolder(dir);
			return null;
		});
	}

	/**
	 * Left to right with "delete unnecessary files" and an exclude pattern: the right side gets the new and the
	 * changed files, loses the one it alone had, keeps the excluded one; the left side is untouched.
	 */
	@Test
	void leftToRightMirrorsWithDeleteAndExclude() throws Exception {
		File local = new File(localRoot, "m");
		File remote = new File(remoteRoot, "m");
		remote.mkdirs();
		write(local, "new.txt", "new", 0);
		write(local, "changed.txt", "changed locally", 0);
		write(remote, "changed.txt", "old", 3600_000);
		write(remote, "gone.txt", "only right", 0);
		write(remote, "keep.log", "excluded", 0);
		write(local, "sub/deep.txt", "deep", 0);

		FilePanel left = AppContext.getInstance().getLeftPanel();
		FilePanel right = AppContext.getInstance().getRightPanel();
		showInPane(left, RemoteFile.forFile(localRoot));

		SyncDialog dialog = preview("m", d -> {
			((AbstractButton) field(d, "leftToRightRadio")).doClick();
			((AbstractButton) field(d, "deleteUnnecessaryBox")).setSelected(true);
			((AbstractButton) field(d, "includeSubDirectoriesBox")).setSelected(true);
			((javax.swing.JComboBox) field(d, "excludeCombo")).getEditor().setItem("*.log");
		});
		synchronize(dialog);
		waitFor(() -> new File(remote, "new.txt").exists() && !new File(remote, "gone.txt").exists()
				&& new File(remote, "sub/deep.txt").exists() && read(remote, "changed.txt").equals("changed locally"));
		assertEquals("excluded", read(remote, "keep.log"));
		assertEquals(Arrays.asList("changed.txt", "new.txt", "sub"), sorted(local.list()));
	}

	/** Presses Synchronize, closes the window that follows, and starts the queue (the queue's Start button). */
	static void synchronize(SyncDialog dialog) throws Exception {
		SwingUtilities.invokeLater(() -> {
			try {
				((AbstractButton) field(dialog, "synchronizeButton")).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		answerWindow(d -> d instanceof JDialog && d != dialog, java.util.List.of(), java.awt.Window::dispose);
		onEdt(() -> {
			AppContext.getInstance().getQueue().startQueue();
			return null;
		});
	}

	/**
	 * "Ignore Date": a folder on one side only gets a row (and its file goes over) whatever the box says;
	 * ticked, two files of equal size are equal whatever their dates; unticked, the newer one goes over.
	 */
	@Test
	void ignoreDateDecidesOnDatesNotOnFolders() throws Exception {
		showInPane(AppContext.getInstance().getLeftPanel(), RemoteFile.forFile(localRoot));
		for (boolean ignore : new boolean[] { true, false }) {
			String dir = ignore ? "it" : "iu";
			File l = new File(localRoot, dir), r = new File(remoteRoot, dir);
			write(l, "sub/in-sub.txt", "one side", 0);
			write(l, "a.txt", "left", 0);
			write(r, "a.txt", "righ", 3600_000);
			write(l, "b.txt", "LEFT", 3600_000);
			write(r, "b.txt", "RIGH", 0);
			SyncDialog dialog = preview(dir, d -> {
				((AbstractButton) field(d, "bothWaysRadio")).doClick();
				((AbstractButton) field(d, "ignoreDateBox")).setSelected(ignore);
			});
			WorkerPool pool = AppContext.getInstance().getQueue().getQueueController();
			synchronize(dialog);
			waitFor(() -> new File(r, "sub/in-sub.txt").exists() && read(l, "b.txt").equals(ignore ? "LEFT" : "RIGH") && pool.getStatus() != 3);
			assertEquals("one side", read(r, "sub/in-sub.txt"));
			assertEquals(ignore ? "righ" : "left", read(r, "a.txt"));
			assertEquals("left", read(l, "a.txt"));
			assertEquals(ignore ? "LEFT" : "RIGH", read(l, "b.txt"));
			assertEquals("RIGH", read(r, "b.txt"));
		}
	}

	/**
	 * Queued "Sync Dir" on a folder selected in the remote pane (its context menu's Queue Operation), default
	 * rules: each side gets the file only the other had.
	 */
	@Test
	void queuedSyncDirCopiesBothWays() throws Exception {
		write(new File(localRoot, "d"), "l.txt", "from left", 0);
		write(new File(remoteRoot, "d"), "r.txt", "from right", 0);
		FilePanel left = AppContext.getInstance().getLeftPanel();
		FilePanel right = AppContext.getInstance().getRightPanel();
		showInPane(right, remoteTop);
		waitFor(() -> "/".equals(right.getCurrentDirectory().getPath()));
		onEdt(() -> { right.reloadDir(); return null; }); // the pane's Refresh
		showInPane(left, RemoteFile.forFile(localRoot));
		selectNames(right, "d");
		onEdt(() -> {
			right.showContextMenu(null);
			javax.swing.JMenu ops = (javax.swing.JMenu) button(right.contextMenu, StringUtilT("Queue Operation"));
			button(ops.getPopupMenu(), StringUtilT("Sync Dir")).doClick();
			AppContext.getInstance().getQueue().startQueue();
			return null;
		});
		waitFor(() -> new File(remoteRoot, "d/l.txt").exists() && new File(localRoot, "d/r.txt").exists());
		assertEquals("from left", read(remoteRoot, "d/l.txt"));
		assertEquals("from right", read(localRoot, "d/r.txt"));
	}

	interface Setup {
		void apply(SyncDialog d) throws Exception;
	}

	/** Opens Tools > Synchronize Directories on folder "dir" of both panes, sets it up, and compares the sides ("Preview"). */
	static SyncDialog preview(String dir, Setup setup) throws Exception {
		java.util.List<java.awt.Window> before = Arrays.asList(java.awt.Window.getWindows());
		clickLater(menuItem(frame, SynchronizeDirectoriesAction.class));
		SyncDialog dialog = (SyncDialog) waitForWindow(SyncDialog.class::isInstance, before);
		onEdt(() -> {
			((javax.swing.JComboBox) field(dialog, "leftPathCombo")).getEditor().setItem(dir);
			// absolute: a scan leaves the remote pane in the folder it compared
			((javax.swing.JComboBox) field(dialog, "rightPathCombo")).getEditor().setItem("/" + dir);
			setup.apply(dialog);
			((AbstractButton) field(dialog, "previewButton")).doClick();
			return null;
		});
		waitFor(() -> String.valueOf(((javax.swing.JLabel) field(dialog, "statusLabel")).getText()).startsWith("Done"));
		return dialog;
	}

	/**
	 * Rules of a both-ways comparison: the newer side wins, a file on one side goes to the other, the include pattern
	 * leaves other names out, and "modified within 1 day" hides pairs that are both older.
	 */
	@Test
	void bothWaysRulesByDatePatternAndAge() throws Exception {
		File l = new File(localRoot, "r"), r = new File(remoteRoot, "r");
		long hour = 3600_000L, day = 24 * hour;
		write(l, "l.txt", "l", 0);
		write(r, "r.txt", "r", 0);
		write(l, "newer.txt", "left", 0);
		write(r, "newer.txt", "right!", 2 * hour);
		write(l, "older.txt", "L", 2 * hour);
		write(r, "older.txt", "RR", 0);
		write(l, "skip.bin", "b", 0);
		write(r, "skip.bin", "bb", 0);
		write(l, "old.txt", "x", 3 * day);
		write(r, "old.txt", "yy", 4 * day);
		showInPane(AppContext.getInstance().getLeftPanel(), RemoteFile.forFile(localRoot));
		SyncDialog dialog = preview("r", d -> {
			((AbstractButton) field(d, "bothWaysRadio")).doClick();
			((javax.swing.JComboBox) field(d, "includeCombo")).getEditor().setItem("*.txt");
			((AbstractButton) field(d, "lastModifiedBox")).setSelected(true);
			((javax.swing.JSpinner) field(d, "timeSpinner")).setValue(1);
			((javax.swing.JComboBox) field(d, "timeUnitCombo")).setSelectedIndex(0);
		});
		java.util.Map<String, Byte> actions = new java.util.TreeMap<>();
		for (int i = 0; i < dialog.getQueueModel().getSize(); i++) {
			Object o = dialog.getQueueModel().getElementAt(i);
			if (o instanceof SyncAction) {
				SyncAction a = (SyncAction) o;
				actions.put((a.leftFile != null ? a.leftFile : a.rightFile).getName(), a.action);
			}
		}
		java.util.Map<String, Byte> expected = new java.util.TreeMap<>();
		expected.put("l.txt", SyncAction.TO_RIGHT);
		expected.put("r.txt", SyncAction.TO_LEFT);
		expected.put("newer.txt", SyncAction.TO_RIGHT);
		expected.put("older.txt", SyncAction.TO_LEFT);
		assertEquals(expected, actions);
		onEdt(() -> { dialog.dispose(); return null; });
	}

	/**
	 * Actions per row: Reverse Direction on all rows, then Default Direction on one, change the rows' actions
	 * and, with them, the counts of the action buttons and of the summary.
	 */
	@Test
	void reverseAndDefaultDirectionKeepTheCounts() throws Exception {
		File l = new File(localRoot, "v"), r = new File(remoteRoot, "v");
		for (String n : new String[] { "n1.txt", "n2.txt" }) {
			write(l, n, "left", 0);
			write(r, n, "right!", 3600_000);
		}
		write(l, "o.txt", "L", 3600_000);
		write(r, "o.txt", "RR", 0);
		showInPane(AppContext.getInstance().getLeftPanel(), RemoteFile.forFile(localRoot));
		SyncDialog dialog = preview("v", d -> ((AbstractButton) field(d, "bothWaysRadio")).doClick());
		javax.swing.JTable table = (javax.swing.JTable) field(dialog, "table");
		javax.swing.JPopupMenu menu = (javax.swing.JPopupMenu) field(dialog, "popupMenu");
		assertEquals("1 2", onEdt(() -> counts(dialog)));
		onEdt(() -> {
			table.selectAll();
			button(menu, StringUtilT("Reverse Direction")).doClick();
			return null;
		});
		assertEquals("2 1", onEdt(() -> counts(dialog)));
		onEdt(() -> {
			for (int i = 0; i < table.getRowCount(); i++)
				if (table.getValueAt(i, 0) instanceof SyncAction && ((SyncAction) table.getValueAt(i, 0)).leftFile.getName().equals("o.txt"))
					table.setRowSelectionInterval(i, i);
			button(menu, StringUtilT("Default Direction")).doClick();
			return null;
		});
		assertEquals("3 0", onEdt(() -> counts(dialog)));
		for (int i = 0; i < table.getRowCount(); i++)
			if (table.getValueAt(i, 0) instanceof SyncAction)
				assertEquals(SyncAction.TO_LEFT, ((SyncAction) table.getValueAt(i, 0)).action);
		onEdt(() -> { dialog.dispose(); return null; });
	}

	/** The counts "left right" of the dialog's action buttons, checked against its summary line. */
	static String counts(SyncDialog d) throws Exception {
		String left = ((AbstractButton) field(d, "firstActionButton")).getText(), right = ((AbstractButton) field(d, "secondActionButton")).getText();
		assertTrue(((javax.swing.JLabel) field(d, "statusLabel")).getText().contains("<=: " + left + ", =>: " + right));
		return left + " " + right;
	}

	/**
	 * Synchronized Browsing from the remote pane's context menu; then a change of folder in either pane moves
	 * the other, down and up.
	 */
	@Test
	void synchronizedBrowsingBothWays() throws Exception {
		new File(localRoot, "b/c").mkdirs();
		new File(remoteRoot, "b/c").mkdirs();
		FilePanel left = AppContext.getInstance().getLeftPanel();
		FilePanel right = AppContext.getInstance().getRightPanel();
		showInPane(right, remoteTop);
		waitFor(() -> "/".equals(right.getCurrentDirectory().getPath()));
		showInPane(left, RemoteFile.forFile(localRoot));
		Runnable toggle = () -> {
			right.showContextMenu(null);
			button(right.contextMenu, StringUtilT("Synchronized Browsing")).doClick();
		};
		onEdt(() -> { toggle.run(); return null; });
		assertTrue(left.isSyncBrowsing() && right.isSyncBrowsing());
		try {
			showInPane(right, FtpFile.resolve(remoteTop, "b")); // the remote pane leads
			waitFor(() -> new File(localRoot, "b").getPath().equals(left.getCurrentDirectory().getPath()));
			showInPane(left, RemoteFile.forFile(new File(localRoot, "b/c"))); // the local pane leads
			waitFor(() -> "/b/c".equals(right.getCurrentDirectory().getPath()));
			waitFor(() -> !((RemoteDirectoryPanel) right).getDirectoryModel().isLoading());
			onEdt(() -> { right.goUpAction().actionPerformed(null); return null; }); // the remote pane's Up
			waitFor(() -> new File(localRoot, "b").getPath().equals(left.getCurrentDirectory().getPath()));
			Thread.sleep(500);
			assertEquals("/b", right.getCurrentDirectory().getPath());
		} finally {
			onEdt(() -> { toggle.run(); return null; });
		}
		assertFalse(left.isSyncBrowsing() || right.isSyncBrowsing());
	}

	/**
	 * Edit menu: Unselect Matched Names (Pro) unselects the names that both panes hold, in both; Invert
	 * Selection inverts the selection of the pane the user works in.
	 */
	@Test
	void unselectMatchedNamesAndInvertSelection() throws Exception {
		write(new File(localRoot, "s"), "both.txt", "l", 0);
		write(new File(localRoot, "s"), "left.txt", "l", 0);
		write(new File(remoteRoot, "s"), "both.txt", "r", 0);
		write(new File(remoteRoot, "s"), "right.txt", "r", 0);
		FilePanel left = AppContext.getInstance().getLeftPanel();
		FilePanel right = AppContext.getInstance().getRightPanel();
		showInPane(left, RemoteFile.forFile(new File(localRoot, "s")));
		showInPane(right, FtpFile.resolve(remoteTop, "/s"));
		selectNames(right, "both.txt", "right.txt");
		selectNames(left, "both.txt", "left.txt");
		onEdt(() -> {
			menuItem(frame, UnselectMatchedNamesAction.class).doClick();
			assertEquals(Arrays.asList("left.txt"), StartWindowTest.selected(left));
			assertEquals(Arrays.asList("right.txt"), StartWindowTest.selected(right));
			left.activatePane();
			menuItem(frame, InvertSelectionAction.class).doClick();
			assertEquals(Arrays.asList("both.txt"), StartWindowTest.selected(left));
			return null;
		});
	}

	static java.util.List<String> sorted(String[] names) {
		java.util.List<String> l = Arrays.asList(names);
		Collections.sort(l);
		return l;
	}
}
