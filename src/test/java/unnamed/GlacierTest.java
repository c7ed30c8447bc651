package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.amazonaws.services.glacier.TreeHashGenerator;

/**
 * Amazon Glacier through FtpSession, GlacierFileSystem and
 * GlacierRetrievalWorker, against the Glacier/SNS/SQS stand-in (jobs complete after 1 s).
 */
class GlacierTest extends StartTestSupport {
	static final int MIB = 1024 * 1024;
	static Site site;
	static FtpSession session;
	static MainFrame frame;

	@BeforeAll
	static void up() throws Exception {
		GlacierTestSupport.start(1);
		site = GlacierTestSupport.site("glacier1");
		session = GlacierTestSupport.connect(site);
	}

	@AfterAll
	static void down() {
		GlacierTestSupport.stop();
	}

	static FtpFile remote(String path) {
		return FtpFile.fromSite(site, path);
	}

	static List<String> names(String path) {
		List<String> names = new ArrayList<>();
		for (RemoteFile f : session.listFiles(remote(path), false)) {
			names.add(f.getName());
		}
		return names;
	}

	/** Uploads a local file of the given size as a single archive, as the queue does. */
	static File upload(String path, int size) throws Exception {
		File f = GlacierTestSupport.file(new File(path).getName(), size);
		Callback2 options = new Callback2();
		options.file = RemoteFile.fromFile(f);
		assertNotNull(session.openStream(RemoteFile.fromFile(f), path, false, options));
		return f;
	}

	/** A retrieval job as the queue makes it: for an archive, or (inventory) for a vault into the cache. */
	static JobQuery job(String remotePath, File local, boolean inventory) {
		FtpFile source = remote(remotePath);
		source.setType((short) 1);
		JobQuery job = new JobQuery();
		job.setRemoteEntry(source);
		job.setLocalFile(RemoteFile.fromFile(local));
		if (inventory) {
			job.retryFlag = true;
			job.setStatus((short) 1);
		}
		return job;
	}

	/** Lets the worker run its rounds until the job reaches the status (or 30 s pass). */
	static void await(JobQuery job, int status) throws InterruptedException {
		GlacierRetrievalWorker worker = GlacierRetrievalWorker.getInstance();
		for (int i = 0; i < 100 && job.jobStatus != status; i++) {
			worker.resumeWork();
			Thread.sleep(300);
		}
		assertEquals(status, job.jobStatus, job.describe() + " " + job.getErrorMessage());
	}

	/** Downloads the output of a succeeded job, as the queue does. */
	static void download(JobQuery job) throws Exception {
		DownloadOptions options = new DownloadOptions();
		options.remoteFile = job.getSourceField();
		options.jobId = job.jobId;
		session.getObject(job.getTargetField().getPath(), job.getSourceField().getPath(), options);
	}

	/** Requests an inventory of the vault, waits for the SNS/SQS notice, stores it in the cache. */
	static File inventory(String vault) throws Exception {
		File cache = AppPaths.getCacheDir(site.getHost());
		File csv = new File(cache, NameFormatter.format(vault, ".csv", new Date(), null));
		JobQuery job = job("/" + vault, csv, true);
		GlacierRetrievalWorker.getInstance().queueItem(null, job);
		await(job, 3);
		download(job);
		return csv;
	}

	/** The queue item of a multipart upload of a local file (2 MiB parts). */
	static MultiUploadRoot root(File local, String remotePath) {
		MultiUploadRoot root = new MultiUploadRoot();
		root.setSourceField(RemoteFile.fromFile(local));
		root.setTargetField(remote(remotePath));
		root.setPartSize(2L * MIB);
		root.totalLength = local.length();
		return root;
	}

	/** Starts the main window once (free edition), saves the site in the Site Manager and presses its Connect; the right pane. */
	static RemoteDirectoryPanel connectPane(Site s) throws Exception {
		if (frame == null) {
			frame = launch("Use free CrossFTP", null);
		}
		SiteManager.saveSite(s, false);
		clickLater(menuItem(frame, SiteManagerAction2.class));
		answerWindow(SiteWizard.class::isInstance, java.util.List.of(), w -> {
			((SiteWizard) w).getTreePanel().selectSite(s);
			button(w, "Connect").doClick();
		});
		return (RemoteDirectoryPanel) AppContext.getInstance().getRightPanel();
	}

	/**
	 * From the main window: New > Vault shows the new vault, Refresh one made elsewhere; the vault's
	 * Properties show its metadata in the Metadata tab.
	 */
	@Test
	void newVaultRefreshAndPropertiesFromTheWindow() throws Exception {
		assertTrue(session.fetchDirectory(remote("/known"), null)); // the vault list is cached
		RemoteDirectoryPanel right = connectPane(GlacierTestSupport.site("glacier-window"));
		waitFor(() -> right.isConnected() && StartWindowTest.names(right).contains("known"));

		javax.swing.SwingUtilities.invokeLater(() -> right.getNewFolderAction().actionPerformed(null)); // New > Vault
		answerWindow(javax.swing.JDialog.class::isInstance, java.util.List.of(), ask -> {
			find(ask, javax.swing.JTextField.class).setText("made");
			button(ask, "OK").doClick();
		});
		waitFor(() -> StartWindowTest.names(right).contains("made"));

		GlacierClient elsewhere = new GlacierClient(GlacierFileSystem.buildCredentials(site), GlacierFileSystem.buildClientConfig(site));
		elsewhere.setRegion(GlacierFileSystem.getEndpoint(site));
		CreateVaultRequest request = new CreateVaultRequest();
		request.vaultName = "elsewhere";
		elsewhere.createVault(request);
		RemotePaneTest.refresh(right);
		waitFor(() -> StartWindowTest.names(right).contains("elsewhere"));

		onEdt(() -> {
			int row = StartWindowTest.names(right).indexOf("made");
			right.fileTable.setRowSelectionInterval(row, row);
			right.showContextMenu(null);
			return null;
		});
		// Glacier answers after the dialog shows, as it does over the network: the vault list is held back 2 s
		java.lang.reflect.Field cache = GlacierFileSystem.class.getDeclaredField("vaultCache");
		cache.setAccessible(true);
		java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
		new Thread(() -> {
			synchronized (assertDoesNotThrow(() -> cache.get(null))) {
				held.countDown();
				assertDoesNotThrow(() -> Thread.sleep(2000));
			}
		}).start();
		held.await();
		javax.swing.SwingUtilities.invokeLater(() -> { // on the row still, if a late step of the listing reset the selection
			int row = StartWindowTest.names(right).indexOf("made");
			right.fileTable.setRowSelectionInterval(row, row);
			button(right.contextMenu, "Properties...").doClick();
		});
		PropertiesDialog dialog = (PropertiesDialog) waitForWindow(PropertiesDialog.class);
		onEdt(() -> {
			dialog.tabs.setSelectedIndex(dialog.tabs.indexOfTab("Metadata"));
			return null;
		});
		try {
			// the table shows the rows of the model: Vault Name, Creation Date, Size, Number of Archives, ARN
			waitFor(() -> onEdt(() -> "made".equals(dialog.metadataModel.getConstantHeaders().get("Vault Name"))
					&& dialog.table.getHeight() == dialog.table.getRowCount() * dialog.table.getRowHeight()));
		} finally {
			onEdt(() -> {
				dialog.dispose();
				return null;
			});
		}
	}

	/** A password typed at the prompt for this session is forgotten by Clear Cached Data: the next connect asks. */
	@Test
	void clearedSessionPasswordIsAskedAgain() throws Exception {
		Site asking = GlacierTestSupport.site("glacier-ask");
		asking.setTransientPassword(null); // none saved
		RemoteDirectoryPanel right = connectPane(asking);
		answerWindow(PasswordDialog.class::isInstance, java.util.List.of(), prompt -> {
			((PasswordDialog) prompt).passwordField.setText("secret"); // kept for this session (the first choice)
			button(prompt, resources.bundle.StringUtil.tran("ok")).doClick();
		});
		waitFor(() -> right.isConnected() && right.getCurrentFile() != null);

		clickLater(menuItem(frame, ClearCacheAction.class));
		answerWindow(ClearSessionCacheDialog.class::isInstance, java.util.List.of(),
				clear -> button(clear, resources.bundle.StringUtil.tran("ok")).doClick()); // session passwords are ticked
		onEdt(() -> {
			right.activatePane();
			frame.getToolBar().getDisconnectAction().actionPerformed(null);
			return null;
		});
		waitFor(() -> !right.isConnected());
		connectPane(asking);
		answerWindow(PasswordDialog.class::isInstance, java.util.List.of(),
				again -> button(again, resources.bundle.StringUtil.tran("cancel")).doClick());
	}

	@Test
	void connectsAndListsVaultsAndCachedArchives() throws Exception {
		assertTrue(session.fetchDirectory(remote("/photos"), null));
		assertTrue(session.fetchDirectory(remote("/music"), null));
		session.getClient().abort(); // refresh, as the Refresh action on the root
		assertTrue(names("/").containsAll(Arrays.asList("photos", "music")));
		assertEquals(Arrays.asList(), names("/photos"), "no inventory in the cache yet");
	}

	@Test
	void uploadsSingleAndMultipartArchivesWithTreeHashes() throws Exception {
		assertTrue(session.fetchDirectory(remote("/up"), null));
		upload("/up/single.bin", 3 * MIB + 5);
		// multipart: 2 MiB parts, the last one shorter; the stand-in checks every part's range and
		// tree hash and the whole archive's tree hash
		File big = GlacierTestSupport.file("multi.bin", 5 * MIB + 123);
		GlacierFileSystem gfs = (GlacierFileSystem) session.getClient();
		Callback2 options = new Callback2();
		options.file = RemoteFile.fromFile(big);
		MultipartUpload upload = gfs.startMultipartUpload(RemoteFile.fromFile(big), "/up/multi.bin", options, 2L * MIB);
		assertNotNull(upload);
		for (int part = 0; part < 3; part++) {
			assertNotNull(gfs.uploadPart(upload, RemoteFile.fromFile(big), part, 2L * MIB), "part " + part);
		}
		MultipartResult result = gfs.completeMultipartUpload(upload, big.length(), root(big, "/up/multi.bin").computeTreeHash());
		assertNotNull(result);
		assertNotNull(result.archiveId);
		inventory("up");
		assertEquals(Arrays.asList("multi.bin", "single.bin"), names("/up"));
	}

	@Test
	void inventoryThroughTheWorkerFillsTheCache() throws Exception {
		assertTrue(session.fetchDirectory(remote("/inv"), null));
		upload("/inv/one.txt", 100);
		upload("/inv/two.txt", 200);
		File csv = inventory("inv");
		assertTrue(Files.readAllLines(csv.toPath()).get(0).startsWith("ArchiveId,"));
		assertEquals(Arrays.asList("one.txt", "two.txt"), names("/inv"));
		RemoteFile two = session.listFiles(remote("/inv"), false)[1];
		assertEquals(200, two.getSize());
		assertNotNull(two.getModifiedDate(), "the archive's creation date from the inventory");
	}

	@Test
	void retrievesAnArchiveNotifiedBySnsAndSqs() throws Exception {
		assertTrue(session.fetchDirectory(remote("/ret"), null));
		File original = upload("/ret/data.bin", 2 * MIB + 77);
		inventory("ret");
		File target = new File(GlacierTestSupport.HOME, "retrieved.bin");
		JobQuery job = job("/ret/data.bin", target, false);
		GlacierRetrievalWorker.getInstance().queueItem(null, job);
		await(job, 3);
		download(job);
		assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(target.toPath()));
	}

	@Test
	void showsAVaultsPropertiesDeletesAnArchiveThenItsVault() throws Exception {
		assertTrue(session.fetchDirectory(remote("/del"), null));
		upload("/del/gone.txt", 5);
		inventory("del");
		FtpFile vault = remote("/del");
		vault.setType((short) 2);
		// Properties... on the vault: loaded from Glacier in the background
		PropertiesDialog[] dialog = new PropertiesDialog[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> dialog[0] = new PropertiesDialog(null, Arrays.asList(vault), true));
		waitFor(() -> onEdt(() -> !dialog[0].metadataModel.getConstantHeaders().isEmpty())); // set on the event thread
		assertEquals("1", dialog[0].metadataModel.getConstantHeaders().get("Number of Archives"));
		dialog[0].dispose();
		FtpFile archive = (FtpFile) session.listFiles(remote("/del"), false)[0];
		session.deleteEntry(archive);
		assertEquals(Arrays.asList(), names("/del"), "the deleted archive leaves the cache");
		session.deleteEntry(vault); // the stand-in refuses a vault that still has archives
		session.getClient().abort();
		assertFalse(names("/").contains("del"));
	}

	/**
	 * With an HTTP proxy profile as the default, an FTP site that chose the profile and an S3 site that
	 * uses the default go through it, and so do the Glacier, SNS and SQS calls of a Glacier job, each to its own host.
	 */
	@Test
	void sitesGoThroughTheirProxyProfile() throws Exception {
		GlobalOptions.getInstance().loadOptions(); // the launcher's first step
		GlacierTestSupport.Relay relay = new GlacierTestSupport.Relay();
		ProxyConfig profile = new ProxyConfig(); // as Add Proxy Server makes it
		profile.setName("relay");
		profile.setType(ProxyConfig.HTTP);
		profile.setHost("127.0.0.1");
		profile.setPort(relay.server.getLocalPort());
		GlobalOptions.getInstance().getProxies().add(profile);
		GlobalOptions.getInstance().setDefaultProxy("relay");
		File ftpRoot = Files.createTempDirectory("proxied").toFile();
		Files.write(new File(ftpRoot, "seen.txt").toPath(), new byte[1]);
		int ftpPort = RemoteTestSupport.freePort();
		org.apache.ftpserver.FtpServer ftp = RemoteTestSupport.ftpServer(ftpRoot, ftpPort);
		int s3Port = S3TestSupport.startProxy();
		try {
			Site ftpSite = RemoteTestSupport.site(1, ftpPort, "ftp-proxied");
			ftpSite.setProxyName("relay"); // the site's Proxy/Firewall choice
			FtpSession f = RemoteTestSupport.connect(ftpSite);
			assertNotNull(RemoteTestSupport.find(f.listFiles(RemoteTestSupport.dir(ftpSite, "/"), false), "seen.txt"));
			Site s3Site = S3TestSupport.site(s3Port);
			assertNotNull(S3TestSupport.session(s3Site).listFiles(RemoteTestSupport.dir(s3Site, "/"), false));

			Site glacier = GlacierTestSupport.site("glacier-proxied");
			glacier.setUserName("PROXIED"); // a job notifier of its own
			FtpSession g = GlacierTestSupport.connect(glacier);
			assertTrue(g.fetchDirectory(FtpFile.fromSite(glacier, "/proxied"), null));
			FtpFile vault = FtpFile.fromSite(glacier, "/proxied");
			vault.setType((short) 1);
			JobQuery job = new JobQuery(); // an inventory, as Refresh on the vault queues it
			job.setRemoteEntry(vault);
			job.setLocalFile(RemoteFile.fromFile(new File(GlacierTestSupport.HOME, "proxied.csv")));
			job.retryFlag = true;
			job.setStatus((short) 1);
			GlacierRetrievalWorker.getInstance().queueItem(null, job);
			await(job, 3);
		} finally {
			GlobalOptions.getInstance().setDefaultProxy("None");
			GlobalOptions.getInstance().getProxies().remove(profile);
			ftp.stop();
			S3TestSupport.proxy.stop(); // the relay stays: the worker keeps polling the job queue through it
		}
		String seen = String.join("\n", relay.requests);
		assertTrue(seen.contains("CONNECT 127.0.0.1:" + ftpPort + " "), seen);
		assertTrue(seen.contains("http://127.0.0.1:" + s3Port + "/"), seen);
		assertTrue(seen.contains("http://127.0.0.1:" + GlacierTestSupport.port + "/"), seen);
		assertTrue(seen.contains(GlacierTestSupport.sqsEndpoint + "/"), seen);
	}

	@Test
	void treeHashesMatchGlacierAtChunkBoundaries() throws Exception {
		for (int size : new int[] { 1, MIB, MIB + 1, 3 * MIB }) {
			File f = GlacierTestSupport.file("h" + size, size);
			try (java.io.InputStream in = Files.newInputStream(f.toPath())) {
				assertEquals(TreeHashGenerator.calculateTreeHash(f), QueueResource.computeTreeHash(in, null), "size " + size);
			}
			MultiUploadRoot root = root(f, "/up/h" + size);
			for (int part = 0; part * 2L * MIB < size; part++) {
				root.getPartChecksums(part, false, null); // as the parts are sent
			}
			assertEquals(TreeHashGenerator.calculateTreeHash(f), root.computeTreeHash(), "parts, size " + size);
		}
	}

	@Test
	void retrievalRateHoldsBackJobsBeyondTheHourlyRate() throws Exception {
		assertTrue(session.fetchDirectory(remote("/rate"), null));
		upload("/rate/r1.bin", 2 * MIB);
		upload("/rate/r2.bin", 2 * MIB);
		inventory("rate");
		GlobalOptions.getInstance().setObeyRetrievalRate(true);
		GlobalOptions.getInstance().setRetrievalRatePerHour(1); // MiB per hour
		try {
			RemoteFile[] archives = session.listFiles(remote("/rate"), false); // with their sizes
			JobQuery first = new JobQuery();
			first.setRemoteEntry((FtpFile) archives[0]);
			first.setLocalFile(RemoteFile.fromFile(new File(GlacierTestSupport.HOME, "r1")));
			JobQuery second = new JobQuery();
			second.setRemoteEntry((FtpFile) archives[1]);
			second.setLocalFile(RemoteFile.fromFile(new File(GlacierTestSupport.HOME, "r2")));
			GlacierRetrievalWorker.getInstance().queueItem(null, first);
			GlacierRetrievalWorker.getInstance().queueItem(null, second);
			for (int i = 0; i < 10; i++) {
				GlacierRetrievalWorker.getInstance().resumeWork();
				Thread.sleep(300);
			}
			assertNull(second.jobId, "2 MiB more within the hour than the 1 MiB/h rate allows");
		} finally {
			GlobalOptions.getInstance().setObeyRetrievalRate(false);
		}
	}

	@Test
	void pollingHandlesSucceededAndUnknownJobs() throws Exception {
		assertTrue(session.fetchDirectory(remote("/poll"), null));
		GlacierFileSystem gfs = (GlacierFileSystem) session.getClient();
		InitiateJobRequest inventory = new InitiateJobRequest();
		inventory.type = "inventory-retrieval";
		inventory.format = "CSV";
		JobQuery known = job("/poll", new File(GlacierTestSupport.HOME, "poll.csv"), false);
		known.jobId = gfs.getRequestResult("poll", inventory);
		known.jobCreated = new Date(); // as a job restored with the queue
		Thread.sleep(1200);
		JobQuery unknown = job("/poll", new File(GlacierTestSupport.HOME, "none.csv"), false);
		unknown.jobId = "no-such-job";
		unknown.jobCreated = new Date();
		GlacierRetrievalWorker.getInstance().queueItem(null, known);
		GlacierRetrievalWorker.getInstance().queueItem(null, unknown);
		await(known, 3);
		await(unknown, 4);
		assertEquals(4, unknown.getState());
	}

	@Test
	void newerInventoryReplacesTheCachedArchives() throws Exception {
		assertTrue(session.fetchDirectory(remote("/cache"), null));
		upload("/cache/old.txt", 3);
		inventory("cache");
		assertEquals(Arrays.asList("old.txt"), names("/cache"));
		upload("/cache/new.txt", 4);
		Thread.sleep(1100); // a new stamp in the inventory's file name
		inventory("cache");
		assertEquals(Arrays.asList("new.txt", "old.txt"), names("/cache"));
	}
}
