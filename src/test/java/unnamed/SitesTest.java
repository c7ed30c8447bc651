package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** The site store (SiteManager, ConfigSaver), the Site Manager tree, master password, import/export. */
class SitesTest {
	static final File HOME = SitesTestSupport.newHome();

	/** Reads the site list again from the config home, as the next start of the program does. */
	static SiteManager restart() throws Exception {
		return restart(null);
	}

	/** @param masterPassword what to answer when the start asks for the master password (null: cancel) */
	static SiteManager restart(String masterPassword) throws Exception {
		Field f = SiteManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		Field c = ConfigSaver.class.getDeclaredField("instance");
		c.setAccessible(true);
		c.set(null, null);
		if (ConfigSaver.getInstance().isLoaded() && SiteManager.getInstance().isPasswordProtected()) {
			SitesTestSupport.answerNextDialog(masterPassword);
		}
		StartTestSupport.onEdt(() -> { // a master password prompt shown on the event thread takes its answer inside its loop
			ConfigSaver.getInstance().initialize();
			return null;
		});
		return SiteManager.getInstance();
	}

	/** An empty config home, then a start. */
	static SiteManager fresh() throws Exception {
		new File(HOME, ".crossftp/" + SiteManager.FILE_NAME).delete();
		return restart();
	}

	static Site site(String name, String user, String password) {
		Site s = Site.createSite();
		s.setId(name + System.nanoTime());
		s.setDisplayName(name);
		s.setHost(name.toLowerCase().replace(' ', '-') + ".example");
		s.setUser(user);
		s.setRawPassword(password);
		s.setSavePassword(true);
		return s;
	}

	static Site byName(String name) {
		for (Site s : AppContext.getInstance().getSites().values()) {
			if (name.equals(s.getDisplayName())) {
				return s;
			}
		}
		return null;
	}

	static void select(BookmarkTreePanel tree, String text) {
		tree.getTree().setSelectionPath(new TreePath(SitesTestSupport.node(tree, text).getPath()));
	}

	/** Add, rename, colour, duplicate, cut/paste, search and delete in the Site Manager tree; saved across a restart. */
	@Test
	void siteManagerTreeSavedAcrossRestart() throws Exception {
		fresh();
		SwingUtilities.invokeAndWait(() -> {
			BookmarkTreePanel tree = new BookmarkTreePanel(SiteManager.getRootSite(), null, false);
			select(tree, SiteManager.sitesCategoryName);
			tree.createCategory();
			tree.getTree().cancelEditing();
			tree.getTree().getModel().valueForPathChanged(tree.getSelectionPath(), "Work");
			tree.addSite(site("Alpha", "al", "pa<&>ss"));
			tree.addSite(site("Beta", "be", "b"));
			select(tree, "Alpha");
			tree.getTree().getModel().valueForPathChanged(tree.getSelectionPath(), "Alpha2");
			tree.applyColor(Color.red);
			tree.copyPassword();
			tree.duplicate();
			select(tree, "Beta");
			tree.cut();
			select(tree, SiteManager.firstCategoryName);
			tree.paste();
			select(tree, SiteManager.firstCategoryName);
			tree.searchPanel.listener.search("copy of", true, false);
			assertEquals("Copy of Alpha2", BookmarkTreePanel.nodeText(SitesTestSupport.node(tree, "Copy of Alpha2").getUserObject()));
			assertSame(SitesTestSupport.node(tree, "Copy of Alpha2"), tree.getTree().getLastSelectedPathComponent());
			tree.deleteSelectedNode();
		});
		Object copied = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor);
		assertEquals("pa<&>ss", PasswordCipher.getInstance(SiteManager.getDefaultKey()).decrypt((String) copied), "copy password encrypted");
		SiteManager m = restart();
		CategoryContainer work = (CategoryContainer) m.getSitesCategory().getCategories().get(0);
		assertEquals("Work", work.getName());
		assertEquals(1, work.getSites().size());
		Site alpha = byName("Alpha2");
		assertEquals("pa<&>ss", alpha.getRawPassword());
		assertEquals(Color.red.getRGB(), alpha.getColor().getRGB());
		assertEquals("Beta", ((Site2) m.getDefaultCategory().getSites().get(0)).getName());
		assertNull(byName("Copy of Alpha2"));
		assertFalse(new String(Files.readAllBytes(m.getFile().toPath()), StandardCharsets.UTF_8).contains("pa<&>ss"),
				"passwords are stored encrypted");
	}

	/** A category cut, the tree shown again, then pasted into its own sub-category: it stays where it was. */
	@Test
	void categoryNotPastedIntoItsOwnBranch() throws Exception {
		fresh();
		SwingUtilities.invokeAndWait(() -> {
			BookmarkTreePanel tree = new BookmarkTreePanel(SiteManager.getRootSite(), null, false);
			select(tree, SiteManager.sitesCategoryName);
			tree.createCategory();
			tree.getTree().cancelEditing();
			tree.getTree().getModel().valueForPathChanged(tree.getSelectionPath(), "Outer");
			tree.addSite(site("Kappa", "k", "k"));
			select(tree, "Outer");
			tree.createCategory();
			tree.getTree().cancelEditing();
			tree.getTree().getModel().valueForPathChanged(tree.getSelectionPath(), "Inner");
			select(tree, "Outer");
			tree.cut();
			tree.refreshTree();
			select(tree, "Inner");
			tree.paste();
		});
		CategoryContainer outer = (CategoryContainer) restart().getSitesCategory().getCategories().get(0);
		assertEquals("Outer", outer.getName());
		assertEquals(1, outer.getSites().size());
		assertEquals("Inner", ((CategoryContainer) outer.getCategories().get(0)).getName());
	}

	/** Set, change and clear the master password; a restart locks the sites until it is given. */
	@Test
	void masterPassword() throws Exception {
		SiteManager m = fresh();
		SiteManager.saveSite(site("Gamma", "g", "secret"), false);
		assertTrue(m.changePassword("", "m1"));
		m = restart();
		assertTrue(m.isPasswordProtected());
		assertEquals("", byName("Gamma").getRawPassword());
		assertFalse(m.unlock("wrong"));
		assertTrue(m.unlock("m1"));
		assertEquals("secret", byName("Gamma").getRawPassword());
		assertFalse(m.changePassword("wrong", "m2"));
		assertTrue(m.changePassword("m1", "m2"));
		m = restart("m2");
		assertFalse(m.isPasswordProtected(), "unlocked at the start");
		assertFalse(m.unlock("m1"));
		assertTrue(m.changePassword("m2", GlobalOptions.getInstance().getEncryptionKey()));
		m = restart();
		assertFalse(m.isPasswordProtected());
		assertFalse(m.hasMasterPassword());
		assertEquals("secret", byName("Gamma").getRawPassword());
	}

	/** A locked store keeps the passwords it cannot read when other sites are saved. */
	@Test
	void lockedStoreKeepsEncryptedPasswords() throws Exception {
		SiteManager m = fresh();
		SiteManager.saveSite(site("Delta", "d", "dpw"), false);
		m.changePassword("", "key");
		m = restart();
		SiteManager.saveSite(site("Epsilon", "e", "epw"), false);
		Site delta = byName("Delta");
		delta.setRawPassword("typed while locked");
		SiteManager.saveSite(delta, false);
		m = restart();
		assertTrue(m.unlock("key"));
		assertEquals("dpw", byName("Delta").getRawPassword(), "an edited site keeps the password it cannot encrypt");
		assertEquals("", byName("Epsilon").getRawPassword(), "not saved with a key while locked");
	}

	/** The cipher behind the store: a text encrypted with one key is refused by another. */
	@Test
	void passwordCipherRefusesWrongKey() throws Exception {
		String enc = PasswordCipher.getInstance("right").encrypt("päss");
		assertEquals("päss", PasswordCipher.getInstance("right").decrypt(enc));
		assertThrows(CipherException.class, () -> PasswordCipher.getInstance("wrong").decrypt(enc));
		assertThrows(CipherException.class, () -> PasswordCipher.getInstance("right").decrypt("not base64!"));
	}

	/** Export the site list, import it elsewhere; a master-password file needs that password. */
	@Test
	void importExport() throws Exception {
		SiteManager m = fresh();
		SiteManager.saveSite(site("Zeta", "z", "zpw"), false);
		m.changePassword("", "exp");
		File out = new File(HOME, "export.xml");
		m.exportTo(out);
		m.changePassword("exp", GlobalOptions.getInstance().getEncryptionKey());
		assertThrows(java.io.IOException.class, () -> SiteManager.getInstance().importFrom(out, "bad"));
		assertEquals(1, m.importFrom(out, "exp"));
		m = restart();
		int zetas = 0;
		for (Site s : AppContext.getInstance().getSites().values()) {
			if ("Zeta".equals(s.getDisplayName())) {
				zetas++;
				assertEquals("zpw", s.getRawPassword());
			}
		}
		assertEquals(2, zetas, "the imported copy has its own id");
	}

	/** A damaged site file is kept aside and the program starts with an empty list. */
	@Test
	void damagedFileKeptAside() throws Exception {
		File file = fresh().getFile();
		Files.write(file.toPath(), "<bookmarks><category".getBytes(StandardCharsets.UTF_8));
		SiteManager m = restart();
		assertTrue(m.isLoaded());
		assertTrue(new File(file.getPath() + ".bad").exists());
		assertEquals(2, m.getBookmarkTree().getCategories().size());
	}

	/** The Bookmarks tab of the site editor (Site Manager and local pane) stores the edited bookmarks in their order. */
	@Test
	void bookmarksTabKeepsOrder() throws Exception {
		Site s = site("Bm", "u", "p"), local = site("Local", "u", "p");
		s.getBookmarks().addAll(List.of("/a", "/b", "/c"));
		local.getBookmarks().addAll(List.of("/a", "/b", "/c"));
		SwingUtilities.invokeAndWait(() -> {
			SiteSettingsPanel p = new SiteSettingsPanel(null);
			p.loadSite(s);
			assertEquals("/c", p.bookmarkList.getModel().getElementAt(0), "newest first");
			((javax.swing.DefaultListModel) p.bookmarkList.getModel()).removeElement("/b");
			assertTrue(p.hasChanges(s));
			p.saveToSite(s);
			p.load(local);
			((javax.swing.DefaultListModel) p.bookmarkList.getModel()).removeElement("/b");
			p.store(local);
		});
		assertEquals(List.of("/a", "/c"), s.getBookmarks());
		assertEquals(List.of("/a", "/c"), local.getBookmarks());
	}

	/** An S3 site's own port survives loading it into the site editor; choosing another protocol still sets its default port. */
	@Test
	void s3CustomPortSurvivesEditor() throws Exception {
		Site s = site("S3 port", "key", "secret");
		s.setProtocol(8);
		s.setExplicitPort(18181);
		SwingUtilities.invokeAndWait(() -> {
			SiteSettingsPanel p = new SiteSettingsPanel(null);
			p.loadSite(s);
			assertEquals("18181", p.portField.getText());
			assertFalse(p.hasChanges(s));
			p.saveToSite(s);
			p.protocolBox.setSelectedIndex(8);
			assertEquals("443", p.portField.getText(), "the user's choice of protocol");
		});
		assertEquals(18181, s.getPort());
	}

	/** The XML of the site list keeps every kind of field (text with markup, numbers, flags, colour). */
	@Test
	void siteXmlRoundTrip() throws Exception {
		Site s = site("Round <\"trip\"> & 'co'", "u&ser", "p\"w");
		s.setProtocol(5);
		s.setPort(2222);
		s.setPath("/home/u");
		s.setInitialDir("/tmp/l");
		s.setDescription("line1\nline2 <b>");
		s.setColor(new Color(10, 20, 30));
		s.setUseSsl(true);
		s.setUseUtf8(false);
		Bookmarks doc = Bookmarks.create();
		Category cat = Category.create();
		cat.setName("C&D");
		SiteRecord r = new SiteRecord();
		s.copyToRecord(r, true);
		cat.addSite(r);
		doc.getCategories().add(cat);
		java.io.StringWriter w = new java.io.StringWriter();
		doc.write(w);
		BookmarkDocument back = Bookmarks.parse(new StringReader(w.toString()), false);
		CategoryContainer c2 = (CategoryContainer) back.getCategories().get(0);
		assertEquals("C&D", c2.getName());
		Site t = Site.fromRecord((Site2) c2.getSites().get(0));
		assertEquals(s.getDisplayName(), t.getDisplayName());
		assertEquals("u&ser", t.getUser());
		assertEquals("p\"w", t.getRawPassword());
		assertEquals(5, t.getProtocol());
		assertEquals(2222, t.getPort());
		assertEquals("/home/u", t.getPath());
		assertEquals("/tmp/l", t.getInitialDir());
		assertEquals("line1\nline2 <b>", t.getDescription());
		assertEquals(new Color(10, 20, 30), t.getColor());
		assertTrue(t.isSavePassword());
		assertTrue(t.isUseSsl());
		assertFalse(t.isUseUtf8());
	}
}
