package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The site store: the Site Manager tree (categories and site records) read from and written to
 * <code>sites.xml</code> in the config home, in the XML of {@link Bookmarks}, and the sites it holds,
 * kept by id in {@link AppContext#getSites()}.
 * <p>
 * The tree has two top categories: the default one ({@link #firstCategoryName}), where quick connect
 * puts its sites, and the user's sites. In memory the site records hold the passwords in clear; in the
 * file they are encrypted by {@link PasswordCipher} with the master password, or with the default key
 * ({@link GlobalOptions#getEncryptionKey()}) when none is set. With a master password the file is marked
 * <code>enc="T"</code> and <code>shadow</code> holds a check value encrypted with it, so a wrong password
 * is told apart. Until the master password is given the store is locked: the stored passwords stay
 * encrypted and are written back unchanged.
 */
public final class SiteManager {
	private static Log log = LogFactory.getLog(SiteManager.class);

	public static final String FILE_NAME = "sites.xml";

	/** Name of the default category, where quick connect adds its sites. */
	public static String firstCategoryName = StringUtil.tran("Quick Connect");

	/** Name of the category of the user's sites. */
	public static String sitesCategoryName = StringUtil.tran("Sites");

	private static final String CHECK_TEXT = "sites";

	private static SiteManager instance;

	private Bookmarks bookmarks;
	private File file;
	private boolean loaded;
	private boolean initialized;

	/** The key of the passwords in the file: the master password or the default key. */
	private String password;

	/** True while the master password has not been given. */
	private boolean passwordProtected;

	/** The check value of the master password of a locked store. */
	private String shadow;

	/** Encrypted passwords of a locked store, by site id. */
	private final Map lockedPasswords = new HashMap();

	private final List listeners = new ArrayList();

	private SiteManager(File file) {
		this.file = file;
		this.load();
	}

	public static synchronized SiteManager getInstance() {
		if (instance == null) {
			instance = new SiteManager(new File(AppPaths.getConfigHome(), FILE_NAME));
		}
		return instance;
	}

	/** @return the root of the Site Manager tree (the document with the top categories) */
	public static Object getRootSite() {
		return getInstance().getBookmarkTree();
	}

	public Bookmarks getBookmarkTree() {
		return this.bookmarks;
	}

	/** @return the category quick connect adds its sites to */
	public CategoryContainer getDefaultCategory() {
		return (CategoryContainer) this.bookmarks.getCategories().get(0);
	}

	/** @return the category of the user's sites */
	public CategoryContainer getSitesCategory() {
		return (CategoryContainer) this.bookmarks.getCategories().get(1);
	}

	public File getFile() {
		return this.file;
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	// ---- loading

	private void load() {
		Bookmarks doc = null;
		if (this.file.exists()) {
			Reader reader = null;
			try {
				reader = new InputStreamReader(new FileInputStream(this.file), "UTF-8");
				doc = (Bookmarks) Bookmarks.parse(reader, false);
			} catch (IOException e) {
				// keep the damaged file aside and start with an empty list rather than not at all
				File damaged = new File(this.file.getPath() + ".bad");
				log.error("Cannot read the sites from " + this.file + "; kept as " + damaged, e);
				close(reader);
				reader = null;
				damaged.delete();
				if (!this.file.renameTo(damaged)) {
					this.loaded = false;
					this.setDocument(createEmpty());
					return;
				}
			} finally {
				close(reader);
			}
		}
		this.setDocument(doc == null ? createEmpty() : doc);
		this.loaded = true;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				log.debug(e);
			}
		}
	}

	private static Bookmarks createEmpty() {
		Bookmarks doc = Bookmarks.create();
		doc.setVersion("1");
		return doc;
	}

	/** Takes a parsed site list: completes its categories and reads its passwords with the right key. */
	private void setDocument(Bookmarks doc) {
		List categories = doc.getCategories();
		while (categories.size() < 2) {
			Category category = Category.create();
			category.setId(String.valueOf(categories.size()));
			category.setName(categories.isEmpty() ? firstCategoryName : sitesCategoryName);
			categories.add(category);
		}
		this.bookmarks = doc;
		this.lockedPasswords.clear();
		if ("T".equals(doc.getEnc())) {
			this.password = null;
			this.shadow = doc.getShadow();
			this.passwordProtected = true;
			Iterator it = this.getAllRecords().iterator();
			while (it.hasNext()) {
				Site2 record = (Site2) it.next();
				if (record.getPw() != null && record.getPw().length() > 0) {
					this.lockedPasswords.put(record.getSiteId(), record.getPw());
				}
				record.setPw("");
			}
		} else {
			this.password = getDefaultKey();
			this.shadow = null;
			this.passwordProtected = false;
			Iterator it = this.getAllRecords().iterator();
			while (it.hasNext()) {
				Site2 record = (Site2) it.next();
				record.setPw(decryptOrKeep(this.password, record.getPw()));
			}
		}
	}

	private static String decryptOrKeep(String key, String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			return PasswordCipher.getInstance(key).decrypt(text);
		} catch (CipherException e) {
			// written in clear by hand or by an older version
			return text;
		}
	}

	/** @return the key used when no master password is set */
	public static String getDefaultKey() {
		return GlobalOptions.getInstance().getEncryptionKey();
	}

	private static boolean isDefaultKey(String key) {
		return key == null || key.equals(GlobalOptions.getInstance().getAppName()) || key.equals(getDefaultKey());
	}

	/**
	 * Puts the sites of the tree into the site table of the application. When the passwords are
	 * protected by a master password, asks for it first (the sites stay locked if the user cancels).
	 */
	public void initialize() {
		while (this.passwordProtected && !GraphicsEnvironment.isHeadless()) {
			// asked before the main window exists: a plain dialog
			JPasswordField field = new JPasswordField(20);
			Object[] message = { StringUtil.tran("Master password for site manager"), field };
			if (JOptionPane.showConfirmDialog(null, message, StringUtil.tran("Unlock Sites"), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
				break;
			}
			if (!this.unlock(new String(field.getPassword()))) {
				JOptionPane.showMessageDialog(null, StringUtil.tran("Unable to unlock because of incorrect password"),
						StringUtil.tran("Unlock Sites"), JOptionPane.ERROR_MESSAGE);
			}
		}
		this.initialized = true;
		this.refreshSites();
	}

	/** Rebuilds the site table of the application from the records of the tree. */
	public void refreshSites() {
		Map sites = AppContext.getInstance().getSites();
		sites.clear();
		Iterator it = this.getAllRecords().iterator();
		while (it.hasNext()) {
			Site2 record = (Site2) it.next();
			Site site = Site.createSite();
			site.loadFromRecord(record);
			sites.put(site.getSiteId(), site);
		}
	}

	/** @return every site record of the tree (Site2), depth first */
	public List getAllRecords() {
		List records = new ArrayList();
		Iterator it = this.bookmarks.getCategories().iterator();
		while (it.hasNext()) {
			collect((CategoryContainer) it.next(), records);
		}
		return records;
	}

	private static void collect(CategoryContainer category, List records) {
		records.addAll(category.getSites());
		Iterator it = category.getCategories().iterator();
		while (it.hasNext()) {
			collect((CategoryContainer) it.next(), records);
		}
	}

	// ---- master password

	/** @return the key of the stored passwords: the master password, or the default key; null while locked */
	public String getPassword() {
		return this.password;
	}

	public boolean isPasswordProtected() {
		return this.passwordProtected;
	}

	public void setPasswordProtected(boolean protectedFlag) {
		this.passwordProtected = protectedFlag && this.password == null;
	}

	/** @return true if a master password (not the default key) protects the passwords */
	public boolean hasMasterPassword() {
		return this.passwordProtected || !isDefaultKey(this.password);
	}

	/**
	 * Unlocks a store protected by a master password: decrypts the stored passwords with it.
	 *
	 * @return false if the password is wrong
	 */
	public synchronized boolean unlock(String masterPassword) {
		if (!this.passwordProtected) {
			return masterPassword != null && masterPassword.equals(this.password);
		}
		if (masterPassword == null || !checkShadow(masterPassword, this.shadow)) {
			return false;
		}
		try {
			PasswordCipher cipher = PasswordCipher.getInstance(masterPassword);
			Iterator it = this.getAllRecords().iterator();
			while (it.hasNext()) {
				Site2 record = (Site2) it.next();
				String encrypted = (String) this.lockedPasswords.get(record.getSiteId());
				if (encrypted != null && (record.getPw() == null || record.getPw().length() == 0)) {
					record.setPw(cipher.decrypt(encrypted));
				}
			}
		} catch (CipherException e) {
			log.error("Cannot decrypt the site passwords", e);
			return false;
		}
		this.lockedPasswords.clear();
		this.password = masterPassword;
		this.passwordProtected = false;
		if (this.initialized) {
			this.refreshSites();
		}
		this.fireChanged();
		return true;
	}

	private static boolean checkShadow(String key, String shadow) {
		if (shadow == null) {
			return false;
		}
		try {
			return CHECK_TEXT.equals(PasswordCipher.getInstance(key).decrypt(shadow));
		} catch (CipherException e) {
			return false;
		}
	}

	/**
	 * Sets, changes or clears the master password (clearing sets the default key) and writes the
	 * passwords encrypted with the new key.
	 *
	 * @param oldPassword the current master password; not checked when none is set
	 * @param newPassword the new master password, or the default key
	 * @return false if the old password is wrong
	 */
	public synchronized boolean changePassword(String oldPassword, String newPassword) {
		if (newPassword == null || newPassword.length() == 0) {
			return false;
		}
		if (this.passwordProtected) {
			if (!this.unlock(oldPassword)) {
				return false;
			}
		} else if (!isDefaultKey(this.password) && !this.password.equals(oldPassword)) {
			return false;
		}
		this.password = newPassword;
		this.save(false);
		return true;
	}

	// ---- sites

	/** @return the site of the given id, null if none */
	public Site getSite(Object id) {
		return AppContext.getInstance().getSite(id);
	}

	/** @return the record of the site of the given id in the tree, null if none */
	public Site2 findRecord(Object id) {
		if (id == null) {
			return null;
		}
		Iterator it = this.getAllRecords().iterator();
		while (it.hasNext()) {
			Site2 record = (Site2) it.next();
			if (id.equals(record.getSiteId())) {
				return record;
			}
		}
		return null;
	}

	/** @return the category holding the record, null if none */
	public CategoryContainer findCategory(Site2 record) {
		Iterator it = this.bookmarks.getCategories().iterator();
		while (it.hasNext()) {
			CategoryContainer found = findCategory((CategoryContainer) it.next(), record);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static CategoryContainer findCategory(CategoryContainer category, Site2 record) {
		if (category.getSites().contains(record)) {
			return category;
		}
		Iterator it = category.getCategories().iterator();
		while (it.hasNext()) {
			CategoryContainer found = findCategory((CategoryContainer) it.next(), record);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Adds a site to the default category. */
	public void addSite(Site site) {
		this.addSite(site, this.getDefaultCategory());
	}

	/** Adds a site to a category; returns its new record. */
	public Site2 addSite(Site site, CategoryContainer category) {
		SiteRecord record = new SiteRecord();
		copy(site, record);
		category.addSite(record);
		AppContext.getInstance().getSites().put(site.getSiteId(), site);
		return record;
	}

	/** Removes a site record from its category and its site from the site table. */
	public void removeSite(Site2 record) {
		CategoryContainer category = this.findCategory(record);
		if (category != null) {
			category.removeSite(record);
		}
		this.lockedPasswords.remove(record.getSiteId());
		AppContext.getInstance().getSites().remove(record.getSiteId());
	}

	private static void copy(Site site, Site2 record) {
		site.copyToRecord(record, true);
		if (!site.isSavePassword()) {
			record.setPw("");
		}
	}

	/**
	 * Stores the changes of a site: into its record in the tree (a new site goes to the default
	 * category), into the site table, and into the file.
	 *
	 * @param refresh true to let the Site Manager trees reload
	 */
	public static void saveSite(Site site, boolean refresh) {
		SiteManager manager = getInstance();
		synchronized (manager) {
			Site2 record = manager.findRecord(site.getSiteId());
			if (record == null) {
				manager.addSite(site);
			} else {
				copy(site, record);
				if (!manager.passwordProtected && record.getPw() != null && record.getPw().length() > 0) {
					manager.lockedPasswords.remove(record.getSiteId());
				}
				AppContext.getInstance().getSites().put(site.getSiteId(), site);
			}
		}
		manager.save(refresh);
	}

	// ---- saving

	/**
	 * Writes the tree to the file, the passwords encrypted.
	 *
	 * @param refresh true to let the Site Manager trees reload
	 */
	public synchronized void save(boolean refresh) {
		List records = this.getAllRecords();
		String[] plain = new String[records.size()];
		try {
			PasswordCipher cipher = this.passwordProtected ? null : PasswordCipher.getInstance(this.password);
			if (cipher != null && !isDefaultKey(this.password)) {
				this.bookmarks.setEnc("T");
				this.bookmarks.setShadow(cipher.encrypt(CHECK_TEXT));
			} else if (cipher != null) {
				this.bookmarks.setEnc(null);
				this.bookmarks.setShadow(null);
			} else {
				this.bookmarks.setEnc("T");
				this.bookmarks.setShadow(this.shadow);
			}
			for (int i = 0; i < plain.length; i++) {
				Site2 record = (Site2) records.get(i);
				plain[i] = record.getPw();
				String stored = "";
				if (plain[i] != null && plain[i].length() > 0) {
					stored = cipher != null ? cipher.encrypt(plain[i])
							: this.lockedPasswords.containsKey(record.getSiteId()) ? (String) this.lockedPasswords.get(record.getSiteId()) : "";
				} else if (this.lockedPasswords.containsKey(record.getSiteId())) {
					stored = (String) this.lockedPasswords.get(record.getSiteId());
				}
				record.setPw(stored);
			}
			this.write();
		} catch (CipherException e) {
			log.error("Cannot encrypt the site passwords", e);
		} catch (IOException e) {
			log.error("Cannot write the sites to " + this.file, e);
		} finally {
			for (int i = 0; i < plain.length; i++) {
				((Site2) records.get(i)).setPw(plain[i]);
			}
		}
		if (refresh) {
			this.fireChanged();
		}
	}

	private void write() throws IOException {
		File dir = this.file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File temp = new File(this.file.getPath() + ".tmp");
		Writer writer = new OutputStreamWriter(new FileOutputStream(temp), "UTF-8");
		try {
			this.bookmarks.write(writer);
		} finally {
			close(writer);
		}
		if (this.file.exists() && !this.file.delete()) {
			throw new IOException("Cannot replace " + this.file);
		}
		if (!temp.renameTo(this.file)) {
			throw new IOException("Cannot rename " + temp + " to " + this.file);
		}
	}

	// ---- import and export

	/** Writes the whole site list (passwords encrypted with the current key) to another file. */
	public synchronized void exportTo(File target) throws IOException {
		this.save(false);
		java.nio.file.Files.copy(this.file.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Adds the sites and categories of a site list file under the user's sites, with new ids.
	 *
	 * @param key the key of the passwords in that file (its master password), null for the default key
	 * @return the number of sites added
	 */
	public int importFrom(File source, String key) throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(source), "UTF-8");
		Bookmarks doc;
		try {
			doc = (Bookmarks) Bookmarks.parse(reader, false);
		} finally {
			close(reader);
		}
		String fileKey = key == null ? getDefaultKey() : key;
		if ("T".equals(doc.getEnc()) && !checkShadow(fileKey, doc.getShadow())) {
			throw new IOException(StringUtil.tran("Incorrect master password"));
		}
		int count = 0;
		synchronized (this) {
			long id = System.currentTimeMillis();
			CategoryContainer target = this.getSitesCategory();
			Iterator it = doc.getCategories().iterator();
			while (it.hasNext()) {
				CategoryContainer category = (CategoryContainer) it.next();
				Iterator records = new ArrayList(category.getSites()).iterator();
				while (records.hasNext()) {
					Site2 record = (Site2) records.next();
					record.setPw(decryptOrKeep(fileKey, record.getPw()));
					record.setId(String.valueOf(id++));
					target.addSite(record);
					count++;
				}
				Iterator sub = category.getCategories().iterator();
				while (sub.hasNext()) {
					CategoryContainer child = (CategoryContainer) sub.next();
					count += renumber(child, fileKey, id);
					id += 100000;
					target.addCategory(child);
				}
			}
		}
		if (this.initialized) {
			this.refreshSites();
		}
		this.save(true);
		return count;
	}

	private static int renumber(CategoryContainer category, String key, long id) {
		int count = 0;
		Iterator it = category.getSites().iterator();
		while (it.hasNext()) {
			Site2 record = (Site2) it.next();
			record.setPw(decryptOrKeep(key, record.getPw()));
			record.setId(String.valueOf(id + count));
			count++;
		}
		Iterator sub = category.getCategories().iterator();
		while (sub.hasNext()) {
			count += renumber((CategoryContainer) sub.next(), key, id + count);
		}
		return count;
	}

	/** Replaces the whole site list by the one in the text (online bookmarks retrieve). */
	public void replaceWith(Reader text) throws IOException {
		Bookmarks doc = (Bookmarks) Bookmarks.parse(text, false);
		synchronized (this) {
			String key = this.password;
			this.setDocument(doc);
			if (this.passwordProtected && key != null) {
				this.unlock(key);
			}
		}
		if (this.initialized) {
			this.refreshSites();
		}
		this.save(true);
	}

	// ---- listeners

	/** @param listener told when the tree has changed and must be shown again */
	public void addChangeListener(ChangeListener listener) {
		synchronized (this.listeners) {
			this.listeners.add(listener);
		}
	}

	public void removeChangeListener(ChangeListener listener) {
		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}
	}

	public void fireChanged() {
		this.fireChanged(null);
	}

	/** Tells the listeners but the given one (the tree where the change was made) that the tree changed. */
	public void fireChanged(ChangeListener except) {
		Object[] copy;
		synchronized (this.listeners) {
			copy = this.listeners.toArray();
		}
		ChangeEvent event = new ChangeEvent(this);
		for (int i = 0; i < copy.length; i++) {
			if (copy[i] != except) {
				((ChangeListener) copy[i]).stateChanged(event);
			}
		}
	}
}
