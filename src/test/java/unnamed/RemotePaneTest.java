package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;


import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Connect, browse, new folder, in-place rename, Delete key, raw command, disconnect and reconnect as a user does them in the main window (free edition): connect from the Site Manager to a
 * local FtpServer, browse into a folder and back, send a raw command from the command bar, disconnect.
 */
class RemotePaneTest extends StartTestSupport {
	static FtpServer server;
	static File root;
	static Site site;
	static MainFrame frame;

	@BeforeAll
	static void start() throws Exception {
		newHome();
		root = Files.createTempDirectory("pane-root").toFile();
		new File(root, "docs").mkdir();
		Files.write(new File(root, "readme.txt").toPath(), "hello".getBytes());
		Files.write(new File(root, "docs/a.txt").toPath(), "a".getBytes());
		Files.write(new File(root, "gone.txt").toPath(), "g".getBytes());
		Files.write(new File(root, "view.txt").toPath(), "viewed remotely".getBytes());
		int port = RemoteTestSupport.freePort();
		server = RemoteTestSupport.ftpServer(root, port);
		frame = launch("Use free CrossFTP", null);
		site = Site.createSite();
		site.setId("pane" + System.nanoTime());
		site.setDisplayName("Local FTP");
		site.setHost("127.0.0.1");
		site.setPort(port);
		site.setAnonymous(false);
		site.setUser("joe");
		site.setRawPassword("secret");
		site.setSavePassword(true);
		SiteManager.saveSite(site, false);
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** Connects the right pane to the site from the Site Manager (unless it is connected) and returns it. */
	static RemoteDirectoryPanel connect() throws Exception {
		RemoteDirectoryPanel right = (RemoteDirectoryPanel) AppContext.getInstance().getRightPanel();
		if (right.isConnected())
			return right;
		clickLater(menuItem(frame, SiteManagerAction2.class));
		answerWindow(SiteWizard.class::isInstance, java.util.List.of(), wizard -> {
			((SiteWizard) wizard).getTreePanel().selectSite(site);
			button(wizard, "Connect").doClick();
		});
		waitFor(() -> StartWindowTest.names(right).contains("view.txt") && right.isConnected());
		return right;
	}

	@Test
	void connectBrowseCommandDisconnect() throws Exception {
		RemoteDirectoryPanel right = connect();
		assertTrue(StartWindowTest.names(right).contains("readme.txt"));
		// the tool bar's Disconnect follows the pane the user clicks into
		BaseAction disconnect = frame.getToolBar().getDisconnectAction();
		onEdt(() -> {
			AppContext.getInstance().getLeftPanel().activatePane();
			assertFalse(disconnect.isEnabled());
			right.activatePane();
			assertTrue(disconnect.isEnabled());
			return null;
		});
		assertTrue(StartWindowTest.names(right).contains("docs"));

		// into a folder (double-click) and back up
		onEdt(() -> {
			right.openRow(StartWindowTest.names(right).indexOf("docs"));
			return null;
		});
		waitFor(() -> StartWindowTest.names(right).contains("a.txt"));
		assertEquals("/docs", right.getCurrentFile().getPath());
		// the path box, the parent button and the status line follow the folder
		assertTrue(onEdt(() -> right.comboBox.isEnabled() && enabledButton(right, right.goUpAction())
				&& right.statusLabel.getText().startsWith("0 Folders, 1 Files")));
		onEdt(() -> {
			right.openRow(0);
			return null;
		});
		waitFor(() -> StartWindowTest.names(right).contains("readme.txt"));

		// New Folder (F7) asks the name and makes the folder
		NewFolderAction newFolder = right.getNewFolderAction();
		assertTrue(newFolder.isEnabled());
		javax.swing.SwingUtilities.invokeLater(() -> newFolder.actionPerformed(null));
		answerWindow(javax.swing.JDialog.class::isInstance, java.util.List.of(), ask -> {
			find((java.awt.Container) ask, javax.swing.JTextField.class).setText("made");
			button(ask, "OK").doClick();
		});
		waitFor(() -> new File(root, "made").isDirectory() && StartWindowTest.names(right).contains("made"));

		// F2 edits the name in place with the pane's name editor; Enter renames (a queued rename)
		onEdt(() -> {
			int row = StartWindowTest.names(right).indexOf("readme.txt");
			right.fileTable.setRowSelectionInterval(row, row);
			right.renameSelected(false);
			assertTrue(right.fileTable.isEditing());
			assertTrue(right.fileTable.getCellEditor() instanceof FileNameEditor);
			((javax.swing.text.JTextComponent) right.fileTable.getEditorComponent()).setText("read.me");
			right.fileTable.getCellEditor().stopCellEditing();
			return null;
		});
		waitFor(() -> new File(root, "read.me").isFile() && !new File(root, "readme.txt").exists()
				&& StartWindowTest.names(right).contains("read.me"));

		// the Delete key asks, deletes and reads the folder again
		// (the listing after the rename is sorted by a thread of its own, whose update clears the selection: wait for it)
		waitForRows(right);
		onEdt(() -> {
			int row = StartWindowTest.names(right).indexOf("gone.txt");
			right.fileTable.setRowSelectionInterval(row, row);
			return null;
		});
		javax.swing.SwingUtilities.invokeLater(() -> right.fileTable.getActionMap().get("delete").actionPerformed(null));
		answerWindow(javax.swing.JDialog.class::isInstance, java.util.List.of(), confirm -> button(confirm, "Yes").doClick());
		waitFor(() -> !new File(root, "gone.txt").exists() && !StartWindowTest.names(right).contains("gone.txt"));

		// a raw command typed in the command bar (Enter) while the remote pane is active
		onEdt(() -> {
			AppContext.getInstance().setActivePane(right);
			menuItem(frame, CommandLineToggleAction.class).doClick();
			CommandBar bar = (CommandBar) frame.getStatusBar();
			Component editor = bar.commandBox.getEditor().getEditorComponent();
			bar.commandBox.getEditor().setItem("SYST");
			for (KeyListener l : editor.getKeyListeners())
				l.keyPressed(new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			return null;
		});
		waitFor(() -> AppContext.getInstance().getLogPanel().getTextPane().getText().contains("215 UNIX"));

		// a site added in the Site Manager while the pane shows a folder is in the pane's site list after Disconnect
		clickLater(menuItem(frame, SiteManagerAction2.class));
		answerWindow(SiteWizard.class::isInstance, java.util.List.of(), wizard -> {
			((SiteWizard) wizard).getTreePanel().createSite();
			button(wizard, "OK").doClick();
		});

		// Sites > Disconnect (the tool bar's disconnect) disconnects the pane
		onEdt(() -> {
			frame.getToolBar().getDisconnectAction().actionPerformed(null);
			return null;
		});
		waitFor(() -> !right.isConnected());
		assertNotNull(onEdt(() -> SitesTestSupport.node(find(right, BookmarkTreePanel.class), "New Site")));

		// the pane's Reconnect connects again to the same folder
		BaseAction reconnect = frame.getToolBar().getReconnectAction();
		assertTrue(reconnect.isEnabled());
		onEdt(() -> {
			reconnect.actionPerformed(null);
			return null;
		});
		waitFor(() -> right.isConnected() && StartWindowTest.names(right).contains("docs"));
	}

	/** Disconnect while the server has not answered yet aborts the connect; a Pro protocol is refused once. */
	@Test
	void disconnectAbortsAConnectInProgress() throws Exception {
		RemoteDirectoryPanel right = connect();
		try (java.net.ServerSocket mute = new java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"))) {
			onEdt(() -> {
				right.activatePane(); // the user clicks into the pane whose connect the tool bar's Disconnect is to stop
				right.onFocusAction();
				right.showDirectory(FtpFile.fromSite(RemoteTestSupport.site(1, mute.getLocalPort(), "mute"), "/"), false);
				return null;
			});
			waitFor(() -> right.isConnected()); // the session says so before the server greets
			onEdt(() -> {
				frame.getToolBar().getDisconnectAction().actionPerformed(null);
				return null;
			});
			waitFor(() -> right.getDirectoryModel().getConnectTask().stopped && !right.isConnected());
		}
		// SFTP (Pro): the free edition refuses an SFTP site at once, without trying again
		ReconnectThread refused = onEdt(() -> {
			right.showDirectory(FtpFile.fromSite(RemoteTestSupport.site(5, 1, "sftp"), "/"), false);
			return right.getDirectoryModel().getConnectTask();
		});
		waitFor(() -> !refused.isAlive() && !right.isConnected() && right.tablePanel.getParent() == null); // back on the site list
	}

	/** The pane's Sites button opens the site menu under it; a site chosen there lists its folder in that pane. */
	@Test
	void sitesButtonConnectsTheChosenSite() throws Exception {
		RemoteDirectoryPanel right = connect();
		onEdt(() -> {
			right.activatePane();
			frame.getToolBar().getDisconnectAction().actionPerformed(null);
			return null;
		});
		waitFor(() -> !right.isConnected());
		javax.swing.JMenuItem chosen = onEdt(() -> {
			right.syncButton.doClick();
			assertTrue(right.popupMenu.isShowing());
			return menuItem(right.popupMenu, "Local FTP");
		});
		onEdt(() -> {
			chosen.doClick();
			return null;
		});
		waitFor(() -> right.isConnected() && StartWindowTest.names(right).contains("view.txt"));
	}

	/** A file sent with the local pane's Transfer shows in the remote pane's folder without Refresh. */
	@Test
	void uploadShowsInTheRemotePane() throws Exception {
		RemoteDirectoryPanel right = connect();
		FilePanel left = AppContext.getInstance().getLeftPanel();
		Files.write(new File(left.getCurrentFile().toFile(), "sent.txt").toPath(), "sent".getBytes());
		onEdt(() -> {
			left.refresh();
			return null;
		});
		waitFor(() -> StartWindowTest.names(left).contains("sent.txt") && StartWindowTest.names(right).contains("view.txt"));
		onEdt(() -> {
			left.activatePane();
			int row = StartWindowTest.names(left).indexOf("sent.txt");
			left.fileTable.setRowSelectionInterval(row, row);
			left.showContextMenu(null);
			button(left.contextMenu, resources.bundle.StringUtil.tran("TransferCopy")).doClick();
			return null;
		});
		waitFor(() -> new File(root, "sent.txt").isFile() && StartWindowTest.names(right).contains("sent.txt"));
	}

	static boolean enabledButton(java.awt.Container c, javax.swing.Action a) {
		for (Component k : c.getComponents())
			if (k instanceof javax.swing.AbstractButton && ((javax.swing.AbstractButton) k).getAction() == a ? k.isEnabled()
					: k instanceof java.awt.Container && enabledButton((java.awt.Container) k, a))
				return true;
		return false;
	}

	/** View (F3) of a remote file downloads it to a temporary file and shows it in the viewer. */
	@Test
	void viewDownloadsAndShowsTheFile() throws Exception {
		RemoteDirectoryPanel right = connect();
		onEdt(() -> {
			int row = StartWindowTest.names(right).indexOf("view.txt");
			right.fileTable.setRowSelectionInterval(row, row);
			new ViewAction(right).actionPerformed(null);
			return null;
		});
		javax.swing.JDialog viewer = LocalPaneTest.viewer("view.txt");
		assertTrue(onEdt(() -> text(viewer)).contains("viewed remotely"));
		onEdt(() -> {
			viewer.dispose();
			return null;
		});
	}

	/** The remote pane's context menu item puts the server's LIST lines of the folder into the log. */
	@Test
	void rawDirectoryListingInTheLog() throws Exception {
		RemoteDirectoryPanel right = connect();
		onEdt(() -> {
			right.showContextMenu(null);
			button(right.contextMenu, "Raw Directory Listing").doClick();
			return null;
		});
		waitFor(() -> AppContext.getInstance().getLogPanel().getTextPane().getText().matches("(?s).*Raw Directory Content for \"/\".*-rw.*view\\.txt.*"));
	}

	/** A site edited in the Site Manager connects with its new settings, not through a pooled session of the old ones. */
	@Test
	void editedSiteConnectsWithItsNewSettings() throws Exception {
		RemoteDirectoryPanel right = connect();
		File other = Files.createTempDirectory("other-root").toFile();
		Files.write(new File(other, "other.txt").toPath(), "o".getBytes());
		int port = RemoteTestSupport.freePort();
		FtpServer second = RemoteTestSupport.ftpServer(other, port);
		int first = site.getPort();
		try {
			connectWithPort(port);
			refresh(right);
			waitFor(() -> StartWindowTest.names(right).contains("other.txt"));
		} finally {
			connectWithPort(first);
			refresh(right);
			waitFor(() -> StartWindowTest.names(right).contains("view.txt"));
			second.stop();
		}
	}

	static void refresh(FilePanel pane) throws Exception {
		Thread.sleep(1000);
		onEdt(() -> {
			pane.refreshAction().actionPerformed(null);
			return null;
		});
	}

	/** Changes the site's port in the Site Manager and presses Connect. */
	static void connectWithPort(int port) throws Exception {
		clickLater(menuItem(frame, SiteManagerAction2.class));
		answerWindow(SiteWizard.class::isInstance, java.util.List.of(), wizard -> {
			((SiteWizard) wizard).getTreePanel().selectSite(site);
			((SiteWizard) wizard).getSettingsPanel().portField.setText(String.valueOf(port));
			button(wizard, "Connect").doClick();
		});
	}
}
