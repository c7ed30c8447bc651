package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S3 work through FtpSession and S3FileSystem2, and the main window, against s3proxy. */
class S3Test extends ToolsTestSupport {
	static int port;
	static Site site;
	static FtpSession session;

	@BeforeAll
	static void start() throws Exception {
		mainWindow();
		port = S3TestSupport.startProxy();
		site = S3TestSupport.site(port);
		session = S3TestSupport.session(site);
	}

	@AfterAll
	static void stop() throws Exception {
		S3TestSupport.proxy.stop();
	}

	static FtpFile dir(String path) {
		FtpFile f = FtpFile.fromSite(site, path);
		f.setType((short) 2);
		return f;
	}

	/** Makes a folder or bucket as the program does: cd to the parent, then mkdir by name. */
	static boolean mkdir(String path, SiteSettings options) throws Exception {
		FtpFile d = dir(path);
		session.sendCommand(d.getParentFile().getPath());
		return session.fetchDirectory(d, options);
	}

	static List<String> names(String path) {
		List<String> names = new ArrayList<String>();
		for (RemoteFile f : session.listFiles(dir(path), false)) {
			names.add(f.getPath() + (f.isDirectory() ? "/" : ""));
		}
		return names;
	}

	static void upload(String path, String text) throws Exception {
		File f = File.createTempFile("upload", ".txt");
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		Callback2 options = new Callback2();
		options.contentType = "text/plain";
		session.openStream(new DirectoryEntry(f), path, false, options);
	}

	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (c.getResponseCode() != 200) {
			return "HTTP " + c.getResponseCode();
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Connect, make a bucket and a folder, list the buckets and the bucket. */
	@Test
	void listsBucketsAndObjects() throws Exception {
		assertTrue(mkdir("/list16", null));
		assertTrue(mkdir("/list16/docs", null));
		upload("/list16/a.txt", "hello");
		assertTrue(names("/").contains("/list16/"), names("/").toString());
		List<String> inBucket = names("/list16");
		assertTrue(inBucket.contains("/list16/docs/") && inBucket.contains("/list16/a.txt"), inBucket.toString());
		assertEquals(5, session.getFileSize("/list16/a.txt"));
	}

	/** A mounted bucket shows at the root beside the owned ones and can be browsed; unmount hides it. */
	@Test
	void mountsAndUnmountsExternalBucket() throws Exception {
		mkdir("/ext64", null);
		upload("/ext64/x.txt", "x");
		site.getEntries().put("ext64", new ObjectUtil("ext64")); // what FilePanel.mountExternalBucket stores
		assertEquals(2, java.util.Collections.frequency(names("/"), "/ext64/"));
		assertTrue(names("/ext64").contains("/ext64/x.txt"));
		site.getEntries().remove(S3FileSystem2.getBucketName("/ext64")); // FilePanel.unmount
		assertEquals(1, java.util.Collections.frequency(names("/"), "/ext64/"));
	}

	/** "Set Metadata..." on an object, a header and a user metadata added: both arrive, its content type kept. */
	@Test
	void setsMetadataFromTheWindow() throws Exception {
		mkdir("/meta66", null);
		upload("/meta66/m.txt", "meta");
		setMetadata("/meta66", "m.txt", false);
		FtpFile file = FtpFile.fromSite(site, "/meta66/m.txt");
		waitFor(() -> "max-age=60".equals(new MetadataOptions().load(session, file).get("Cache-Control")));
		java.util.Map loaded = new MetadataOptions().load(session, file);
		assertEquals("red", loaded.get("color"));
		assertEquals("text/plain", loaded.get("Content-Type"));
		answerWindow(ProgressDialog.class::isInstance, List.of(), java.awt.Window::dispose);
	}

	/**
	 * "Set Metadata..." on a folder made by the program, "subfolders" ticked: its two files and its placeholder object get the
	 * headers, and the run finishes without an error (nothing retried).
	 */
	@Test
	void setsMetadataOnFolderRecursively() throws Exception {
		mkdir("/fold66", null);
		mkdir("/fold66/fold", null);
		upload("/fold66/fold/a.txt", "a");
		upload("/fold66/fold/b.txt", "b");
		setMetadata("/fold66", "fold", true);
		ProgressDialog progress = (ProgressDialog) waitForWindow(ProgressDialog.class);
		waitFor(() -> onEdt(() -> ((javax.swing.JLabel) field(progress, "headerLabel")).getText().startsWith(StringUtilT("Finished"))));
		javax.swing.ListModel messages = find(progress, javax.swing.JList.class).getModel();
		for (int i = 0; i < messages.getSize(); i++)
			assertFalse(String.valueOf(messages.getElementAt(i)).startsWith(StringUtilT("Error")), String.valueOf(messages.getElementAt(i)));
		for (String path : new String[] { "/fold66/fold/a.txt", "/fold66/fold/b.txt" })
			assertEquals("red", new MetadataOptions().load(session, FtpFile.fromSite(site, path)).get("color"));
		assertEquals("max-age=60", new MetadataOptions().load(session, dir("/fold66/fold")).get("Cache-Control"));
		onEdt(() -> { progress.dispose(); return null; });
	}

	/** Queued: Queue Operation > Change Properties on a folder, subfolders ticked, then the queue run: the folder and its files get the headers. */
	@Test
	void queuedChangePropertiesOnFolder() throws Exception {
		mkdir("/queue66", null);
		mkdir("/queue66/fold", null);
		upload("/queue66/fold/a.txt", "a");
		upload("/queue66/fold/b.txt", "b");
		PropertiesDialog dialog = setMetadata("/queue66", "fold", true, StringUtilT("Change Properties") + "...");
		waitFor(() -> !dialog.isShowing());
		QueuePanel queue = AppContext.getInstance().getQueue();
		onEdt(() -> {
			queue.getStartQueueAction().actionPerformed(null);
			return null;
		});
		QueueTableModel3 model = queue.getQueueModel();
		waitFor(() -> { // a failed item stays (and is retried); the folder's item gives its place to its children under the model's lock
			synchronized (model) {
				return model.getItems().isEmpty();
			}
		});
		for (String path : new String[] { "/queue66/fold/a.txt", "/queue66/fold/b.txt" })
			assertEquals("red", new MetadataOptions().load(session, FtpFile.fromSite(site, path)).get("color"));
		assertEquals("max-age=60", new MetadataOptions().load(session, dir("/queue66/fold")).get("Cache-Control"));
	}

	/** New Folder inside a bucket asks for a folder name (not a bucket) and lists the folder made. */
	@Test
	void newFolderInsideABucket() throws Exception {
		mkdir("/nf30", null);
		upload("/nf30/x.txt", "x");
		onEdt(() -> {
			frame.addTab(true, false, dir("/nf30"), null, false);
			return null;
		});
		RemoteDirectoryPanel pane = (RemoteDirectoryPanel) AppContext.getInstance().getRightPanel();
		waitFor(() -> StartWindowTest.names(pane).contains("x.txt") && !pane.getDirectoryModel().isLoading()); // listed, as the user sees it
		javax.swing.SwingUtilities.invokeLater(() -> pane.getNewFolderAction().actionPerformed(null));
		answerWindow(javax.swing.JDialog.class::isInstance, List.of(), ask -> {
			assertFalse(ask instanceof NewBucketDialog);
			find((java.awt.Container) ask, javax.swing.JTextField.class).setText("inner");
			button(ask, "OK").doClick();
		});
		// the pane first: a listing read here while the folder is being made would put the old rows into the shared cache
		waitFor(() -> StartWindowTest.names(pane).contains("inner"));
		assertTrue(names("/nf30").contains("/nf30/inner/"));
	}

	/**
	 * "Set Metadata..." (Pro: begun as a verified licence leaves AppContext) on an item of the folder shown in the main
	 * window's pane: a header and a user metadata added, "subfolders" ticked or not, Commit and Yes.
	 */
	static void setMetadata(String folder, String name, boolean subfolders) throws Exception {
		setMetadata(folder, name, subfolders, StringUtilT("Set Metadata") + "...");
		answerDialog(p -> button(p, "Yes").doClick());
	}

	/** Opens the folder in a tab, the pane's pop-up item on the file, adds the headers and commits. */
	static PropertiesDialog setMetadata(String folder, String name, boolean subfolders, String item) throws Exception {
		licensed();
		onEdt(() -> {
			frame.addTab(true, false, dir(folder), null, false);
			return null;
		});
		FilePanel pane = AppContext.getInstance().getRightPanel();
		selectNames(pane, name);
		onEdt(() -> {
			pane.showContextMenu(null);
			clickLater(menuItem(pane.contextMenu, item));
			return null;
		});
		PropertiesDialog dialog = (PropertiesDialog) waitForWindow(PropertiesDialog.class);
		waitFor(() -> onEdt(() -> dialog.metadataModel.getModifiableHeaders().containsKey("Content-Type")));
		onEdt(() -> {
			dialog.metadataModel.getAddedHeaders().put("Cache-Control", "max-age=60"); // as "+" adds them
			dialog.metadataModel.getAddedHeaders().put("color", "red");
			dialog.applySubfoldersBox.setSelected(subfolders);
			clickLater((javax.swing.AbstractButton) field(dialog, "commitButton"));
			return null;
		});
		return dialog;
	}

	/** The plain URL names the object on the site's endpoint; the pre-signed URL reads it until it expires. */
	@Test
	void generatesPlainAndSignedUrls() throws Exception {
		mkdir("/url72", null);
		upload("/url72/dir/s p.txt", "signed");
		S3FileSystem2 fs = (S3FileSystem2) session.getClient();
		assertEquals("http://127.0.0.1:" + port + "/url72/dir/s%20p.txt", fs.getUrl(FtpFile.fromSite(site, "/url72/dir/s p.txt")));
		String signed = fs.generateUrl("url72", "dir/s p.txt", new Date(System.currentTimeMillis() + 600000), false);
		assertEquals("signed", get(signed));
		assertEquals("HTTP 403", get(fs.generateUrl("url72", "dir/s p.txt", new Date(System.currentTimeMillis() - 600000), false)));
	}

	/** Multipart upload: the last part is the short remainder; the parts join to the original. */
	@Test
	void multipartUploadJoinsParts() throws Exception {
		mkdir("/mpu", null);
		long partSize = 5L * 1024 * 1024;
		byte[] data = new byte[(int) partSize + 3];
		new java.util.Random(1).nextBytes(data);
		File f = File.createTempFile("multipart", ".bin");
		Files.write(f.toPath(), data);
		assertEquals(3, BaseFileSystem.computePartSize(data.length, partSize, 1));
		S3FileSystem2 fs = (S3FileSystem2) session.getClient();
		MultipartUpload mu = fs.startMultipartUpload(new DirectoryEntry(f), "/mpu/big.bin", new Callback2(), partSize);
		List parts = new ArrayList();
		parts.add(fs.uploadPart(mu, new DirectoryEntry(f), 0, partSize));
		parts.add(fs.uploadPart(mu, new DirectoryEntry(f), 1, partSize));
		fs.completeMultipartUpload(mu, data.length, "/mpu/big.bin");
		String url = fs.generateUrl("mpu", "big.bin", new Date(System.currentTimeMillis() + 600000), false);
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(data, in.readAllBytes());
		}
	}

	/** Download: the content arrives, and with "keep the file date" the local file gets the uploaded file's date. */
	@Test
	void downloadRestoresOriginalDate() throws Exception {
		mkdir("/down", null);
		File f = File.createTempFile("dated", ".txt");
		Files.write(f.toPath(), "old file".getBytes(StandardCharsets.UTF_8));
		long date = 978307200000L; // 2001-01-01
		assertTrue(f.setLastModified(date));
		session.openStream(new DirectoryEntry(f), "/down/dated.txt", false, new Callback2());
		site.setUseHostCheck(true); // the site's "keep the date" option (isRestoreLastModified)
		File local = new File(home, "dated.txt");
		DownloadOptions options = new DownloadOptions();
		options.remoteFile = FtpFile.fromSite(site, "/down/dated.txt");
		session.getObject(local.getPath(), "/down/dated.txt", options); // WorkerThread: local, then remote
		assertEquals("old file", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
		assertEquals(date, local.lastModified());
	}

	/** Rename moves the object; deleting a file, then its emptied folder and the bucket, leaves nothing. */
	@Test
	void renamesAndDeletes() throws Exception {
		mkdir("/ren", null);
		mkdir("/ren/f", null);
		upload("/ren/f/a.txt", "a");
		session.renameFile("/ren/f/a.txt", "/ren/f/b.txt");
		assertEquals(List.of("/ren/f/b.txt"), names("/ren/f"));
		session.deleteEntry(FtpFile.fromSite(site, "/ren/f/b.txt"));
		session.deleteEntry(dir("/ren/f"));
		assertEquals(List.of(), names("/ren"));
		session.deleteEntry(dir("/ren"));
		assertFalse(names("/").contains("/ren/"));
	}

	/** The site editor's "Data Compression" box can be ticked on an S3 site; an upload then lands gzipped. */
	@Test
	void compressionBoxOfAnS3Site() throws Exception {
		licensed();
		Site saved = Site.createSite();
		saved.setId("s3-gzip");
		saved.setDisplayName("Gzip S3");
		saved.setProtocol(8);
		saved.setHost("127.0.0.1");
		saved.setPort(port);
		saved.setUser(S3TestSupport.KEY);
		saved.setRawPassword(S3TestSupport.SECRET);
		saved.setSavePassword(true);
		SiteManager.saveSite(saved, false);
		clickLater(menuItem(frame, SiteManagerAction2.class));
		SiteWizard wizard = (SiteWizard) waitForWindow(SiteWizard.class);
		javax.swing.AbstractButton box = onEdt(() -> {
			wizard.getTreePanel().selectSite(saved);
			return button(wizard, StringUtilT("Data_Compression"));
		});
		clickLater(box);
		waitFor(() -> box.isSelected() || java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w.isShowing() && isOptionDialog(w)));
		Thread.sleep(500);
		waitFor(StartTestSupport::noDialogOpening);
		if (java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w.isShowing() && isOptionDialog(w)))
			fail("refused: " + answerDialog(p -> p.setValue(javax.swing.JOptionPane.OK_OPTION)).getMessage());
		assertTrue(box.isSelected());
		answerWindow(wizard::equals, List.of(), w -> button(w, "OK").doClick());
		Site gzip = SiteManager.getInstance().getSite("s3-gzip");
		assertTrue(gzip.isUseSessionResume());
		FtpSession s = S3TestSupport.session(gzip);
		s.sendCommand("/");
		assertTrue(s.fetchDirectory(FtpFile.fromSite(gzip, "/gzip58"), null));
		File f = File.createTempFile("gzip", ".txt");
		Files.write(f.toPath(), "compress me".getBytes(StandardCharsets.UTF_8));
		s.openStream(new DirectoryEntry(f), "/gzip58/g.txt", false, new Callback2());
		String url = ((S3FileSystem2) s.getClient()).generateUrl("gzip58", "g.txt", new Date(System.currentTimeMillis() + 600000), false);
		try (InputStream in = new java.util.zip.GZIPInputStream(new URL(url).openStream())) {
			assertEquals("compress me", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
