package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import resources.bundle.StringUtil;

/** From the main window: Site Manager, wizards, quick connect, master password, import, folder bookmarks. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SitesWindowTest extends StartTestSupport {
	static MainFrame frame;
	static FtpServer ftp;
	static int ftpPort;

	@BeforeAll
	static void start() throws Exception {
		newHome();
		File root = new File(home, "ftproot");
		new File(root, "pub").mkdirs();
		Files.write(new File(root, "readme.txt").toPath(), "hi".getBytes());
		ftpPort = SitesTestSupport.freePort();
		ftp = SitesTestSupport.ftpServer(root, ftpPort);
		frame = launch("Use free CrossFTP", null);
	}

	@AfterAll
	static void stop() {
		ftp.stop();
	}

	static SiteWizard openSiteManager() throws Exception {
		clickLater(menuItem(frame, SiteManagerAction2.class));
		return (SiteWizard) waitForWindow(SiteWizard.class);
	}

	static String sitesFile() throws Exception {
		return new String(Files.readAllBytes(SiteManager.getInstance().getFile().toPath()), StandardCharsets.UTF_8);
	}

	static Site byName(String name) {
		for (Site s : AppContext.getInstance().getSites().values())
			if (name.equals(s.getDisplayName()))
				return s;
		return null;
	}

	static List<String> names(FilePanel p) {
		List<String> n = new ArrayList<String>();
		for (int i = 0; p.fileTable != null && i < p.fileTable.getRowCount(); i++) {
			Object v = p.fileTable.getValueAt(i, 0);
			n.add(v instanceof RemoteFile ? ((RemoteFile) v).getName() : String.valueOf(v));
		}
		return n;
	}

	/** Sites > Site Manager, New Site: an FTP site of the test server with this name, OK. */
	static SiteWizard newFtpSite(String name) throws Exception {
		SiteWizard w = openSiteManager();
		onEdt(() -> {
			BookmarkTreePanel tree = w.getTreePanel();
			tree.getTree().setSelectionRow(1);
			new NewSiteAction(tree).actionPerformed(null);
			SiteSettingsPanel e = w.getSettingsPanel();
			e.siteNameField.setText(name);
			e.hostField.setText("127.0.0.1");
			e.portField.setText(String.valueOf(ftpPort));
			e.anonymousCheck.setSelected(false);
			e.userNameField.setText("joe");
			e.passwordField.setText("secret");
			return null;
		});
		answerWindow(w::equals, List.of(), x -> button(x, StringUtil.tran("OK")).doClick());
		return w;
	}

	/** Sites > Site Manager, New Site, fill in the form, OK: the site is stored and shown in the right pane's list. */
	@Test
	@Order(1)
	void newSiteFromSiteManager() throws Exception {
		SiteWizard w = newFtpSite("Local FTP");
		assertFalse(w.isShowing());
		String xml = sitesFile();
		assertTrue(xml.contains("name=\"Local FTP\"") && xml.contains("hName=\"127.0.0.1\""), xml);
		assertFalse(xml.contains("secret"));
		assertEquals("secret", byName("Local FTP").getRawPassword());
		BookmarkTreePanel paneList = find(AppContext.getInstance().getRightPanel(), BookmarkTreePanel.class);
		assertNotNull(SitesTestSupport.node(paneList, "Local FTP"), "the right pane's site list shows it");
	}

	/** Choosing the Walrus wizard in the protocol list and the S3 API set fill in an S3 site. */
	@Test
	@Order(2)
	void walrusWizardAndApiSet() throws Exception {
		SiteWizard w = openSiteManager();
		SiteSettingsPanel e = w.getSettingsPanel();
		onEdt(() -> {
			w.getTreePanel().getTree().setSelectionRow(1);
			new NewSiteAction(w.getTreePanel()).actionPerformed(null);
			return null;
		});
		javax.swing.SwingUtilities.invokeLater(() -> e.protocolBox.setSelectedItem("Walrus"));
		answerWindow(ConnectionWizardDialog.class::isInstance, List.of(), x -> {
			ConnectionWizardDialog d = (ConnectionWizardDialog) x;
			find(d, JTextField.class).setText("AKEY");
			find(d, JPasswordField.class).setText("SKEY");
			d.hostField.setText("walrus.example");
			d.httpsCheckBox.setSelected(false);
			button(d, java.util.ResourceBundle.getBundle("resources/bundle/strings").getString("ok")).doClick();
		});
		java.lang.reflect.Field apiSet = SiteSettingsPanel.class.getDeclaredField("bucketOptionsButton");
		apiSet.setAccessible(true);
		clickLater((javax.swing.AbstractButton) apiSet.get(e));
		answerWindow(BucketOptionsDialog.class::isInstance, List.of(), x -> { // what Cancel leaves is not saved
			e.bucketOptionsDialog.devPayCheckBox.setSelected(true);
			e.bucketOptionsDialog.virtualPathField.setText("/cancelled");
			button(x, java.util.ResourceBundle.getBundle("resources/bundle/strings").getString("cancel")).doClick();
		});
		answerWindow(w::equals, List.of(), x -> {
			e.bucketOptionsDialog.cloudFrontCheckBox.setSelected(true);
			e.bucketOptionsDialog.requesterPayCheckBox.setSelected(true);
			button(w, StringUtil.tran("OK")).doClick();
		});
		Site s = byName("Walrus");
		assertNotNull(s, "the wizard's site is stored");
		assertEquals(8, s.getProtocol());
		assertEquals(80, s.getPort());
		assertEquals("walrus.example", s.getHost());
		assertEquals("AKEY", s.getUser());
		assertEquals("/services/Walrus", s.getName());
		assertTrue(s.isKeepAlive() && s.isUseSsl(), "CloudFront and requester pays set");
		assertFalse(s.isUseUtf8(), "DevPay was ticked in a cancelled dialog");
		assertTrue(sitesFile().contains("spVP=\"/services/Walrus\""));
	}

	/** Quick connect bar: the site goes to Quick Connect and the right pane lists the server's folder. */
	@Test
	@Order(3)
	void quickConnect() throws Exception {
		onEdt(() -> {
			List<JTextField> f = new ArrayList<JTextField>();
			for (java.awt.Component c : frame.getToolBar().getComponents())
				if (c instanceof JTextField)
					f.add((JTextField) c);
			f.get(0).setText("127.0.0.1");
			f.get(1).setText(String.valueOf(ftpPort));
			f.get(2).setText("joe");
			f.get(3).setText("secret");
			button(frame.getToolBar(), StringUtil.tran("Connect")).doClick();
			return null;
		});
		FilePanel right = AppContext.getInstance().getRightPanel();
		waitFor(() -> names(right).contains("readme.txt"));
		Site2 quick = (Site2) SiteManager.getInstance().getDefaultCategory().getSites().get(0);
		assertEquals("127.0.0.1", quick.getHName());
		assertTrue(sitesFile().contains("port=\"" + ftpPort + "\""));
	}

	static javax.swing.JMenuItem item(javax.swing.JPopupMenu m, String text) {
		for (java.awt.Component c : m.getComponents())
			if (c instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) c).getText()))
				return (javax.swing.JMenuItem) c;
		return null;
	}

	static void waitForPath(FilePanel p, String path) throws Exception {
		waitFor(() -> p.getCurrentFile() != null && path.equals(p.getCurrentFile().getPath()));
	}

	/** Bookmark a remote folder, go back through the history, go to the bookmark, save the path into the site. */
	@Test
	@Order(4)
	void folderBookmarkHistoryAndSavedPath() throws Exception {
		FilePanel right = AppContext.getInstance().getRightPanel();
		onEdt(() -> {
			right.openPath("/pub");
			return null;
		});
		waitForPath(right, "/pub");
		onEdt(() -> {
			right.buildBookmarkMenu();
			item(right.bookmarkMenu, StringUtil.tran("Add Bookmark")).doClick();
			return null;
		});
		String siteId = right.getCurrentFile().getNodeInfo().getSiteId();
		assertEquals(List.of("/pub"), SettingsStore.getInstance().getBookmarks(siteId));
		assertTrue(props(new File(AppPaths.getConfigHome(), "settings.prop")).containsValue("/pub"));
		onEdt(() -> {
			right.rebuildHistoryMenu();
			item(right.historyMenu, "/").doClick();
			return null;
		});
		waitForPath(right, "/");
		onEdt(() -> {
			right.buildBookmarkMenu();
			item(right.bookmarkMenu, "/pub").doClick();
			return null;
		});
		waitForPath(right, "/pub");
		onEdt(() -> {
			right.buildBookmarkMenu();
			item(right.bookmarkMenu, StringUtil.tran("Save") + " " + StringUtil.tran("Remote Path")).doClick();
			return null;
		});
		assertEquals("/pub", AppContext.getInstance().getSite(siteId).getPath());
		assertTrue(sitesFile().contains("path=\"/pub\""));
	}

	/** Answers the master password dialog that the menu item opens: old (or null), new and confirmation. */
	static void setupDialog(Class<?> action, String old, String pw) throws Exception {
		clickLater(menuItem(frame, action));
		answerWindow(PasswordSetupDialog.class::isInstance, List.of(), w -> {
			PasswordSetupDialog d = (PasswordSetupDialog) w;
			if (old != null)
				d.oldPasswordField.setText(old);
			d.newPasswordField.setText(pw);
			d.confirmPasswordField.setText(pw);
			button(d, StringUtil.tran("OK")).doClick();
		});
		// "Passwords successfully set up!", closed before the next step (its answer must not take that step's dialog)
		answerDialog(p -> p.setValue(javax.swing.JOptionPane.OK_OPTION));
		waitFor(() -> pw.equals(SiteManager.getInstance().getPassword()) && showing(PasswordSetupDialog.class) == null);
	}

	/** @return true if the check value of the site file decrypts with this master password */
	static boolean opens(String key) throws Exception {
		try {
			return !PasswordCipher.getInstance(key).decrypt(sitesFile().replaceAll("(?s).*shadow=\"([^\"]*)\".*", "$1")).isEmpty();
		} catch (CipherException e) {
			return false;
		}
	}

	/** Sites > Password Protection: set, change and clear the master password; the site file follows. */
	@Test
	@Order(5)
	void masterPasswordFromMenu() throws Exception {
		setupDialog(MasterPasswordSetupAction.class, null, "mp");
		waitFor(() -> sitesFile().contains("enc=\"T\""));
		setupDialog(MasterPasswordSetupAction.class, "mp", "mp2");
		waitFor(() -> opens("mp2"));
		assertFalse(opens("mp"), "the old master password no longer opens the file");
		clickLater(menuItem(frame, ClearMasterPasswordAction.class));
		answerWindow(PasswordDialog.class::isInstance, List.of(), d -> {
			((PasswordDialog) d).passwordField.setText("mp2");
			button(d, java.util.ResourceBundle.getBundle("resources/bundle/strings").getString("ok")).doClick();
		});
		answerDialog(p -> p.setValue(javax.swing.JOptionPane.OK_OPTION)); // "The master password has been cleared."
		waitFor(() -> !sitesFile().contains("enc=") && showing(PasswordDialog.class) == null);
		assertFalse(SiteManager.getInstance().hasMasterPassword());
		assertEquals("secret", byName("Local FTP").getRawPassword());
	}

	/** Sites > Import/Export, import a site list file. */
	@Test
	@Order(6)
	void importFromMenu() throws Exception {
		File other = new File(home, "other-sites.xml");
		Files.write(other.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bookmarks version=\"1\">"
				+ "<category name=\"Quick Connect\" id=\"0\"></category><category name=\"Sites\" id=\"1\">"
				+ "<site name=\"Imported\" id=\"5\" hName=\"imp.example\" un=\"i\" pw=\"\" ftpPType=\"1\"/>"
				+ "</category></bookmarks>").getBytes(StandardCharsets.UTF_8));
		clickLater(menuItem(frame, BookmarkTransferAction.class));
		BookmarkTransferDialog d = (BookmarkTransferDialog) waitForWindow(BookmarkTransferDialog.class);
		answerWindow(d::equals, List.of(), x -> {
			find(d, JTextField.class).setText(other.getPath());
			SitesTestSupport.answerNextDialog(""); // "Sites imported: 1"
			button(d, StringUtil.tran("OK")).doClick();
		});
		waitFor(() -> byName("Imported") != null);
		assertTrue(sitesFile().contains("imp.example"));
		assertFalse(button(d, StringUtil.PRO_PREFIX + StringUtil.tran("Export")).isEnabled(), "export is Pro");
	}

	/** When the master password was not given at the start, Sites > Password Protection > Unlock Sites opens the sites. */
	@Test
	@Order(7)
	void unlockSitesFromMenu() throws Exception {
		setupDialog(MasterPasswordSetupAction.class, null, "mu");
		waitFor(() -> opens("mu"));
		java.lang.reflect.Field f = SiteManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null); // the next start, where the user cancels the master password prompt
		SitesTestSupport.answerNextDialog(null);
		onEdt(() -> { // on the event thread, as SitesTest.restart
			SiteManager.getInstance().initialize();
			return null;
		});
		assertTrue(SiteManager.getInstance().isPasswordProtected());
		assertEquals("", byName("Local FTP").getRawPassword());
		clickLater(menuItem(frame, UnlockSitesAction.class));
		answerWindow(PasswordDialog.class::isInstance, List.of(), d -> {
			((PasswordDialog) d).passwordField.setText("mu");
			button(d, java.util.ResourceBundle.getBundle("resources/bundle/strings").getString("ok")).doClick();
		});
		// read on the event thread: the unlock there clears the flag, then makes the sites anew
		waitFor(() -> onEdt(() -> !SiteManager.getInstance().isPasswordProtected()));
		assertEquals("secret", byName("Local FTP").getRawPassword());
	}

	/** Manage Bookmarks opens the site editor on its Bookmarks tab, from the remote and from the local pane. */
	@Test
	@Order(8)
	void manageBookmarksOpensBookmarksTab() throws Exception {
		FilePanel right = AppContext.getInstance().getRightPanel(), left = AppContext.getInstance().getLeftPanel();
		onEdt(() -> {
			right.buildBookmarkMenu();
			clickLater(item(right.bookmarkMenu, StringUtil.tran("Manage Bookmarks") + "..."));
			return null;
		});
		SiteWizard w = (SiteWizard) waitForWindow(SiteWizard.class);
		assertEquals(6, (int) onEdt(() -> w.getSettingsPanel().getSelectedTabIndex()));
		answerWindow(w::equals, List.of(), x -> button(w, StringUtil.tran("Cancel")).doClick());
		onEdt(() -> {
			left.buildBookmarkMenu();
			clickLater(item(left.bookmarkMenu, StringUtil.tran("Manage Bookmarks") + "..."));
			return null;
		});
		int[] tab = new int[1];
		answerDialog(p -> {
			tab[0] = find(p, SiteSettingsPanel.class).getSelectedTabIndex();
			p.setValue(javax.swing.JOptionPane.OK_OPTION);
		});
		assertEquals(6, tab[0]);
	}

	/** Types the key where the focus is, as the keyboard does. */
	static void press(java.awt.Component c, int key, int modifiers) {
		java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, key, KeyEvent.CHAR_UNDEFINED));
	}

	/** The keys that the Site Manager tree's pop-up menu shows: F2 renames (Return ends it, the window stays), Ctrl-F searches. */
	@Test
	@Order(9)
	void siteManagerTreeKeys() throws Exception {
		SiteWizard w = openSiteManager();
		try {
			BookmarkTreePanel tree = w.getTreePanel();
			JTree t = tree.getTree();
			onEdt(() -> {
				t.setSelectionPath(new TreePath(SitesTestSupport.node(tree, "Walrus").getPath()));
				t.requestFocus();
				return null;
			});
			waitFor(t::isFocusOwner);
			press(t, KeyEvent.VK_F2, 0);
			waitFor(() -> onEdt(() -> t.isEditing() && find(t, JTextField.class).isFocusOwner())); // the editor is added after isEditing turns true
			onEdt(() -> {
				find(t, JTextField.class).setText("Walrus 2");
				return null;
			});
			press(t, KeyEvent.VK_ENTER, 0);
			waitFor(() -> !t.isEditing());
			waitFor(() -> byName("Walrus 2") != null); // the tree gives the name to the site after the editing has stopped
			assertTrue(w.isShowing(), "Return ends the editing only");
			assertNotNull(byName("Walrus 2"));
			waitFor(t::isFocusOwner);
			press(t, KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
			waitFor(tree.searchPanel::isVisible); // a posted key can be held back by the focus manager's type-ahead
			assertTrue(tree.searchPanel.isVisible());
		} finally {
			onEdt(() -> {
				w.dispose();
				return null;
			});
		}
	}

	/** With a local tab selected on the right (a left tab's Duplicate to Other Pane), Site Manager > Connect opens the site in a remote tab there. */
	@Test
	@Order(10)
	void connectFromSiteManagerIntoLocalTab() throws Exception {
		onEdt(() -> {
			menuItem(frame, TabPanel.class).doClick(); // File > Tab > New Local Tab
			return null;
		});
		StartWindowTest.clickTabMenu(frame.localTabs, 1, DuplicateToOtherPaneAction.class);
		assertTrue(AppContext.getInstance().getRightPanel() instanceof BrowserView);
		SiteWizard w = openSiteManager();
		answerWindow(w::equals, List.of(), x -> {
			w.getTreePanel().getTree().setSelectionPath(new TreePath(SitesTestSupport.node(w.getTreePanel(), "Local FTP").getPath()));
			button(w, StringUtil.tran("Connect")).doClick();
		});
		waitFor(() -> AppContext.getInstance().getRightPanel() instanceof RemoteDirectoryPanel
				&& names(AppContext.getInstance().getRightPanel()).contains("readme.txt"));
	}

	/** Sites > Online Bookmarks > Retrieve (Pro, behind the licence gate): the right pane's site list shows the retrieved sites. */
	@Test
	@Order(11)
	void retrieveFromMenu() throws Exception {
		licensed();
		File data = new File(home, "online");
		data.mkdirs();
		System.setProperty("user.name", "ann");
		Files.write(new File(data, "ann.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bookmarks version=\"1\">"
				+ "<category name=\"Quick Connect\" id=\"0\"></category><category name=\"Sites\" id=\"1\">"
				+ "<site name=\"Retrieved\" id=\"9\" hName=\"r.example\" un=\"r\" pw=\"\" ftpPType=\"1\"/>"
				+ "</category></bookmarks>").getBytes(StandardCharsets.UTF_8));
		int port = SitesTestSupport.freePort();
		Process stub = SitesTestSupport.startBookmarkStub(data, port);
		try {
			System.setProperty(OnlineBookmarksAction.URL_PROPERTY, "http://127.0.0.1:" + port + "/");
			RemoteDirectoryPanel right = (RemoteDirectoryPanel) AppContext.getInstance().getRightPanel();
			onEdt(() -> {
				right.activatePane();
				frame.getToolBar().getDisconnectAction().actionPerformed(null);
				return null;
			});
			waitFor(() -> !right.isConnected());
			clickLater(menuItem(frame, OnlineLinksAction.class));
			for (String answer : new String[] { "pw", "", "" }) // login, "Replace the local sites?", "retrieved"
				answerWindow(StartTestSupport::isOptionDialog, List.of(), d -> SitesTestSupport.answer(d, answer));
			BookmarkTreePanel list = find(right, BookmarkTreePanel.class);
			assertNotNull(onEdt(() -> SitesTestSupport.node(list, "Retrieved")));
			assertNull(onEdt(() -> SitesTestSupport.node(list, "Local FTP")));
		} finally {
			stub.destroy();
		}
	}

	/** Double-clicks the site in the right pane's site list and waits for its listing (with dated.txt). */
	static void connectFromPaneTree(RemoteDirectoryPanel right, String name) throws Exception {
		onEdt(() -> {
			BookmarkTreePanel list = find(right, BookmarkTreePanel.class);
			list.getTree().setSelectionPath(new TreePath(SitesTestSupport.node(list, name).getPath()));
			for (java.awt.event.MouseListener l : list.getTree().getMouseListeners())
				l.mouseClicked(new java.awt.event.MouseEvent(list.getTree(), java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
			return null;
		});
		waitFor(() -> names(right).contains("dated.txt") && !right.getDirectoryModel().isLoading());
	}

	/**
	 * Keep date ticked (Apply, OK) for a site made in this run and connected once is used at the next connect
	 * from the pane's site list: the pane took a copy of the site, and the cached listing kept the first copy.
	 */
	@Test
	@Order(12)
	void keepDateOfASiteMadeInThisRun() throws Exception {
		File dated = new File(home, "ftproot/dated.txt");
		Files.write(dated.toPath(), "d".getBytes());
		dated.setLastModified(978307200000L); // 2001
		RemoteDirectoryPanel right = (RemoteDirectoryPanel) AppContext.getInstance().getRightPanel();
		newFtpSite("Dated");
		connectFromPaneTree(right, "Dated");
		SiteWizard w = openSiteManager();
		onEdt(() -> {
			w.getTreePanel().setSelectionPath(new TreePath(SitesTestSupport.node(w.getTreePanel(), "Dated").getPath()));
			button(w, java.util.ResourceBundle.getBundle("resources/bundle/strings").getString("Keep_date")).doClick();
			button(w, StringUtil.tran("Apply")).doClick();
			return null;
		});
		answerWindow(w::equals, List.of(), x -> button(x, StringUtil.tran("OK")).doClick());
		assertTrue(sitesFile().contains("kDate=\"T\""));
		onEdt(() -> {
			right.activatePane();
			frame.getToolBar().getDisconnectAction().actionPerformed(null);
			return null;
		});
		waitFor(() -> !right.isConnected());
		connectFromPaneTree(right, "Dated");
		onEdt(() -> {
			right.activatePane();
			int row = names(right).indexOf("dated.txt");
			right.fileTable.setRowSelectionInterval(row, row);
			right.showContextMenu(null);
			button(right.contextMenu, StringUtil.tran("TransferCopy")).doClick();
			return null;
		});
		File local = new File(AppContext.getInstance().getLeftPanel().getCurrentFile().getPath(), "dated.txt");
		waitFor(() -> local.exists() && local.lastModified() < 1000000000000L);
	}
}
