package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.StartTestSupport.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import resources.bundle.StringUtil;

/**
 * The transfer queue in the free edition, as the main window joins it: items go in through the
 * QueuePanel of the launched main window (enqueueFiles, as the panes, "Queue to" and batch download call it), its
 * WorkerPool runs them through FtpSession against two embedded Apache FtpServers.
 */
class QueueTest {
	static FtpServer server1, server2;
	static File root1, root2, local;
	static Site ftp1, ftp2;
	static QueuePanel queue;

	@BeforeAll
	static void start() throws Exception {
		newHome();
		root1 = Files.createTempDirectory("q-ftp1").toFile();
		root2 = Files.createTempDirectory("q-ftp2").toFile();
		local = Files.createTempDirectory("q-local").toFile();
		int p1 = RemoteTestSupport.freePort(), p2 = RemoteTestSupport.freePort();
		server1 = RemoteTestSupport.ftpServer(root1, p1);
		server2 = RemoteTestSupport.ftpServer(root2, p2);
		launch("Use free CrossFTP", null);
		queue = AppContext.getInstance().getTransferManager();
		ftp1 = site(p1, "q1");
		ftp2 = site(p2, "q2");
		GlobalOptions.getInstance().setRetryDelay(1);
	}

	@AfterAll
	static void stop() {
		server1.stop();
		server2.stop();
	}

	/** An FTP site as the Site Manager keeps it, with the password typed at login. */
	static Site site(int port, String id) {
		Site s = new Site();
		s.setId(id);
		s.setDisplayName(id); // the label of the Site Manager (Site.getName is the S3 virtual path)
		s.setProtocol(1);
		s.setHost("127.0.0.1");
		s.setPort(port);
		s.setAnonymous(false);
		s.setUserName("joe");
		s.setTransientPassword("secret");
		AppContext.getInstance().getSites().put(id, s); // the Site Manager's sites, by which saved queue items find theirs
		return s;
	}

	static File write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	static String read(File f) throws Exception {
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : null;
	}

	static RemoteFile remote(Site s, String path) {
		return FtpFile.fromSite(s, path);
	}

	/** Queues the files into the target folder as the panes do (which starts the queue) and waits for it. */
	static void transfer(RemoteFile target, RemoteFile... files) throws Exception {
		queue.enqueueFiles(files, null, target, null, (short) 0, null);
		awaitQueue();
	}

	/** Start; returns when no item waits or runs any more. */
	static void runQueue() throws Exception {
		queue.getStartQueueAction().actionPerformed(null);
		awaitQueue();
	}

	static void awaitQueue() throws Exception {
		QueueTableModel3 model = queue.getQueueModel();
		waitFor(() -> {
			synchronized (model) {
				for (Object o : model.getItems()) {
					TransferTask t = (TransferTask) o;
					if (t.getState() == 1 || t.getState() == 2 || t.isLocked())
						return false;
				}
				return true;
			}
		});
	}

	static TransferTask item(RemoteFile source, RemoteFile target, int overwrite) {
		TransferTask t = new TransferTask();
		t.setSourceField(source);
		t.setTargetField(target);
		t.setOverwriteMode((short) overwrite);
		return t;
	}

	/** Presses the buttons of the next modal questions (e.g. "Site-to-site (FXP) or Site-local-site?"), each until it is closed. */
	static Thread answer(String... labels) {
		Thread t = new Thread(() -> {
			try {
				for (String label : labels)
					answerWindow(w -> w instanceof JDialog && button(w, StringUtil.tran(label)) != null, List.of(),
							w -> button(w, StringUtil.tran(label)).doClick());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		t.start();
		return t;
	}

	@Test
	void uploadsFilesAndFolders() throws Exception {
		File f = write(new File(local, "up/a.txt"), "upload me");
		write(new File(local, "up/tree/sub/b.txt"), "deep");
		transfer(remote(ftp1, "/"), RemoteFile.fromFile(f), RemoteFile.fromFile(new File(local, "up/tree")));
		assertEquals("upload me", read(new File(root1, "a.txt")));
		assertEquals("deep", read(new File(root1, "tree/sub/b.txt")));
		assertTrue(queue.getQueueModel().getItems().isEmpty(), "done items leave the queue");
	}

	/** A folder download keeps the server's times when the site's "Keep date" box is on, and only then. */
	@Test
	void downloadsFoldersKeepingTimestamps() throws Exception {
		File old = write(new File(root1, "down/sub/old.txt"), "old");
		long time = (System.currentTimeMillis() - 7200000L) / 60000L * 60000L; // recent: listed to the minute
		old.setLastModified(time);
		File target = new File(local, "dl");
		target.mkdirs();
		transfer(RemoteFile.fromFile(target), remote(ftp1, "/down"));
		File got = new File(target, "down/sub/old.txt");
		assertEquals("old", read(got));
		assertTrue(got.lastModified() > time + 3600000L, "no Keep date: the time of the download");
		got.delete();
		ftp1.setUseHostCheck(true); // the site's "Keep date" box
		try {
			transfer(RemoteFile.fromFile(target), remote(ftp1, "/down"));
		} finally {
			ftp1.setUseHostCheck(false);
		}
		assertEquals(time, got.lastModified(), 60000L, "the server's time stays on the file");
	}

	/**
	 * The rules of the options by the comparison of the files (source older: skip), and the answers to the
	 * question of the "ask" rule: Rename keeps both files, Overwrite once asks again for the next file.
	 */
	@Test
	void overwriteRulesByColumnAndAnswers() throws Exception {
		int[][] rules = GlobalOptions.getInstance().getOverwriteRules();
		rules[0][1] = 2; // download, source older: skip
		long hourAgo = System.currentTimeMillis() - 3600000L;
		write(new File(root1, "cols/older.txt"), "server").setLastModified(hourAgo - 3600000L);
		File older = write(new File(local, "cols/older.txt"), "local");
		File[] asked = new File[3];
		for (int i = 0; i < 3; i++) {
			write(new File(root1, "cols/new" + i + ".txt"), "server " + i);
			(asked[i] = write(new File(local, "cols/new" + i + ".txt"), "local " + i)).setLastModified(hourAgo);
			queue.add(new Object[] { item(remote(ftp1, "/cols/new" + i + ".txt"), RemoteFile.fromFile(asked[i]), 0) });
		}
		queue.getQueueModel().prependItems(new Object[] { item(remote(ftp1, "/cols/older.txt"), RemoteFile.fromFile(older), 0) });
		Thread answers = answer("Rename", "Overwrite_once", "Skip");
		try {
			runQueue();
			answers.join(30000);
		} finally {
			rules[0][1] = 0;
		}
		assertEquals("local", read(older), "source older: skipped without a question");
		assertEquals("local 0", read(asked[0]));
		assertEquals("server 0", read(new File(local, "cols/new0(1).txt")), "Rename: the download beside the old file");
		assertEquals("server 1", read(asked[1]), "Overwrite once");
		assertEquals("local 2", read(asked[2]), "asked again after Overwrite once, and skipped");
	}

	/** Overwrite rules of an item (as EditQueueItemDialog sets them): 1 overwrite, 2 skip, 3 resume. */
	@Test
	void overwriteRules() throws Exception {
		write(new File(root1, "rules/big.txt"), "0123456789abcdefghij");
		write(new File(root1, "rules/skip.txt"), "server");
		write(new File(root1, "rules/over.txt"), "new");
		File big = write(new File(local, "rules/big.txt"), "0123456789");
		File skip = write(new File(local, "rules/skip.txt"), "keep");
		File over = write(new File(local, "rules/over.txt"), "old text that is longer");
		queue.add(new Object[] { item(remote(ftp1, "/rules/big.txt"), RemoteFile.fromFile(big), 3),
				item(remote(ftp1, "/rules/skip.txt"), RemoteFile.fromFile(skip), 2),
				item(remote(ftp1, "/rules/over.txt"), RemoteFile.fromFile(over), 1) });
		runQueue();
		assertEquals("0123456789abcdefghij", read(big), "resume appends the rest");
		assertEquals("keep", read(skip));
		assertEquals("new", read(over));
	}

	/** The local pane's Queue button queues the selection under the name case the options convert uploads to. */
	@Test
	void queueButtonConvertsNameCase() throws Exception {
		connectSaved("q-pane", "Queue pane", ftp1.getPort());
		FilePanel pane = AppContext.getInstance().getLocalPanel();
		write(new File(pane.getCurrentFile().toFile(), "MixedCase.TXT"), "case");
		onEdt(() -> {
			pane.refresh();
			return null;
		});
		waitFor(() -> onEdt(() -> row(pane, "MixedCase.TXT") >= 0));
		GlobalOptions.getInstance().setUploadCaseConversion(2); // lower case
		try {
			onEdt(() -> {
				int r = row(pane, "MixedCase.TXT");
				pane.fileTable.setRowSelectionInterval(r, r);
				AppContext.getInstance().setFocusedPane(pane);
				new QueueAction(pane).actionPerformed(null); // the pane's Queue button
				return null;
			});
			runQueue();
		} finally {
			GlobalOptions.getInstance().setUploadCaseConversion(1);
		}
		assertEquals("case", read(new File(root1, "mixedcase.txt")));
	}

	/** Global Options: "Site Overwrite Rules..." opens the overwrite rules, the e-mail "Configure" the mail settings. */
	@Test
	void optionsOpenOverwriteRulesAndMailSettings() throws Exception {
		GlobalOptionsDialog options = onEdt(() -> new GlobalOptionsDialog(null));
		try {
			for (Object[] press : new Object[][] { { StringUtil.tran("Site_Overwrite_Rules") + " ...", OverwriteRulesDialog.class },
					{ StringUtil.tran("Configure"), MailSettingsDialog.class } }) {
				clickLater(button(options, (String) press[0]));
				answerWindow(((Class<?>) press[1])::isInstance, List.of(), java.awt.Window::dispose);
			}
		} finally {
			onEdt(() -> {
				options.dispose();
				return null;
			});
		}
	}

	/** The trigger program runs on the events "Ask When File Exists" and "Queue Item Complete". */
	@Test
	void askAndItemCompleteEvents() throws Exception {
		File asked = new File(local, "asked"), done = new File(local, "item-done");
		String[][] triggers = GlobalOptions.getInstance().getSoundTriggers();
		triggers[1][2] = triggers[1][3] = "touch";
		triggers[2][2] = asked.getPath();
		triggers[2][3] = done.getPath();
		GlobalOptions.getInstance().setTriggerEnabled(true);
		write(new File(root1, "event.txt"), "event");
		File target = write(new File(local, "event.txt"), "exists");
		queue.add(new Object[] { item(remote(ftp1, "/event.txt"), RemoteFile.fromFile(target), 0) });
		Thread skip = answer("Skip");
		try {
			runQueue();
			skip.join(30000);
			waitFor(() -> asked.exists() && done.exists());
		} finally {
			GlobalOptions.getInstance().setTriggerEnabled(false);
			triggers[1][2] = triggers[1][3] = "";
		}
	}

	@Test
	void siteToSiteAndSiteLocalSite() throws Exception {
		write(new File(root1, "fxp/x.txt"), "fxp");
		Thread a = answer("Site-to-site (FXP)");
		transfer(remote(ftp2, "/"), remote(ftp1, "/fxp"));
		a.join();
		assertEquals("fxp", read(new File(root2, "fxp/x.txt")));
		write(new File(root1, "sls.txt"), "relayed");
		a = answer("Site-local-site");
		transfer(remote(ftp2, "/"), remote(ftp1, "/sls.txt"));
		a.join();
		assertEquals("relayed", read(new File(root2, "sls.txt")));
	}

	@Test
	void localAndArchiveCopy() throws Exception {
		write(new File(local, "copy/src/c.txt"), "copy");
		File into = new File(local, "copy/into");
		into.mkdirs();
		transfer(RemoteFile.fromFile(into), RemoteFile.fromFile(new File(local, "copy/src")));
		assertEquals("copy", read(new File(into, "src/c.txt")));
		// Compress to archive: the pane's target is the zip (FilePanel.archiveFile -> compressOrExtract)
		File zip = new File(local, "copy/a.zip");
		RemoteFile archive = DirectoryEntry.forPath(zip.getPath());
		archive.setSettings(null);
		transfer(archive, RemoteFile.fromFile(new File(local, "copy/src")));
		try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(zip)) {
			assertNotNull(z.getEntry("src/c.txt"), "entry in " + java.util.Collections.list(z.entries()));
		}
	}

	/** Queue to: the selected file of the local pane goes to a folder picked in the pane's "Queue to" menu. */
	@Test
	void queueToFolder() throws Exception {
		FilePanel pane = AppContext.getInstance().getLocalPanel();
		write(new File(pane.getCurrentFile().toFile(), "queue-to.txt"), "queued to");
		onEdt(() -> {
			pane.refresh();
			return null;
		});
		waitFor(() -> onEdt(() -> row(pane, "queue-to.txt") >= 0));
		onEdt(() -> {
			int r = row(pane, "queue-to.txt");
			pane.fileTable.setRowSelectionInterval(r, r);
			AppContext.getInstance().setFocusedPane(pane);
			new QueueToAction(pane, remote(ftp1, "/")).actionPerformed(null);
			return null;
		});
		runQueue();
		assertEquals("queued to", read(new File(root1, "queue-to.txt")));
	}

	/** Saves an FTP site (joe/secret) and connects it in the right pane from the Site Manager's Connect button. */
	static RemoteDirectoryPanel connectSaved(String id, String name, int port) throws Exception {
		Site saved = Site.createSite();
		saved.setId(id);
		saved.setDisplayName(name);
		saved.setHost("127.0.0.1");
		saved.setPort(port);
		saved.setAnonymous(false);
		saved.setUser("joe");
		saved.setRawPassword("secret");
		saved.setSavePassword(true);
		SiteManager.saveSite(saved, false);
		RemoteDirectoryPanel right = (RemoteDirectoryPanel) AppContext.getInstance().getRightPanel();
		clickLater(menuItem(AppContext.getMainFrame(), SiteManagerAction2.class));
		answerWindow(SiteWizard.class::isInstance, List.of(), w -> {
			((SiteWizard) w).getTreePanel().selectSite(saved);
			button(w, "Connect").doClick();
		});
		waitFor(() -> right.isConnected() && !right.getDirectoryModel().isLoading());
		return right;
	}

	static int row(FilePanel pane, String name) {
		for (int i = 0; i < pane.fileTable.getRowCount(); i++) {
			Object v = pane.fileTable.getValueAt(i, 0);
			if (v instanceof RemoteFile && name.equals(((RemoteFile) v).getName()))
				return i;
		}
		return -1;
	}

	/** Edit (Queue menu): a new target name typed in the item's dialog is where the item then downloads to. */
	@Test
	void editQueuedItem() throws Exception {
		write(new File(root1, "edit.txt"), "edited");
		TransferTask t = item(remote(ftp1, "/edit.txt"), RemoteFile.fromFile(new File(local, "edit-a.txt")), 1);
		t.setState((short) 4); // held back until edited
		queue.add(new Object[] { t });
		onEdt(() -> {
			queue.getQueueTable().setRowSelectionInterval(0, 0);
			return null;
		});
		SwingUtilities.invokeLater(() -> queue.getEditItemAction().actionPerformed(null));
		answerWindow(EditQueueItemDialog.class::isInstance, List.of(), w -> {
			((EditQueueItemDialog) w).targetNameField.setText("edit-b.txt");
			button(((EditQueueItemDialog) w).getContentPane(), "OK").doClick();
		});
		assertEquals("edit-b.txt", t.getTargetField().getName());
		assertTrue(t.describe().endsWith(" q1"), t.describe()); // the site's label
		queue.getFailedRetryAction().actionPerformed(null);
		runQueue();
		assertEquals("edited", read(new File(local, "edit-b.txt")));
		assertFalse(new File(local, "edit-a.txt").exists());
	}

	/** A failed item stays as failed after its retries; Reset All Failed queues it again; queued rename and delete. */
	@Test
	void failedRetryAndQueuedDelete() throws Exception {
		GlobalOptions.getInstance().setQueueItemRetryCount(1);
		File target = new File(local, "retry.txt");
		queue.add(new Object[] { item(remote(ftp1, "/later.txt"), RemoteFile.fromFile(target), 1) });
		runQueue();
		List<?> items = queue.getQueueModel().getItems();
		assertEquals(1, items.size());
		TransferTask failed = (TransferTask) items.get(0);
		assertEquals(4, failed.getState());
		assertFalse(failed.getErrorMessage().isEmpty());
		javax.swing.JTable table = queue.getQueueTable();
		String retries = onEdt(() -> {
			int column = table.convertColumnIndexToView(8);
			return ((javax.swing.JLabel) table.prepareRenderer(table.getCellRenderer(0, column), 0, column)).getText();
		});
		assertEquals("1", retries, "the Retries column");
		write(new File(root1, "later.txt"), "now here");
		queue.getFailedRetryAction().actionPerformed(null);
		runQueue();
		assertEquals("now here", read(target));
		assertTrue(queue.getQueueModel().getItems().isEmpty());

		TransferTask rename = item(remote(ftp1, "/later.txt"), remote(ftp1, "/renamed.txt"), 0);
		rename.setType((short) 8); // "Move to" / F2 rename of a remote pane
		queue.add(new Object[] { rename });
		runQueue();
		assertFalse(new File(root1, "later.txt").exists());
		assertEquals("now here", read(new File(root1, "renamed.txt")));

		TransferTask delete = new TransferTask();
		delete.setSourceField(remote(ftp1, "/renamed.txt"));
		delete.setType((short) 2);
		queue.add(new Object[] { delete });
		runQueue();
		assertFalse(new File(root1, "renamed.txt").exists());
	}

	/** Abort (Ctrl+F6) of a running upload breaks the transfer off: the item fails with the part that came through. */
	@Test
	void abortStopsRunningUpload() throws Exception {
		File big = new File(local, "big.bin");
		try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(big, "rw")) {
			f.setLength(512L << 20);
		}
		queue.enqueueFiles(new RemoteFile[] { RemoteFile.fromFile(big) }, null, remote(ftp1, "/"), null, (short) 0, null);
		List<?> items = queue.getQueueModel().getItems();
		waitFor(() -> items.size() > 0 && ((TransferTask) items.get(items.size() - 1)).getBytesDone() > 0);
		TransferTask running = (TransferTask) items.get(items.size() - 1);
		onEdt(() -> {
			int row = items.indexOf(running);
			queue.getQueueTable().setRowSelectionInterval(row, row);
			queue.getPriorityUpAction().actionPerformed(null);
			return null;
		});
		awaitQueue();
		assertEquals(4, running.getState());
		assertTrue(new File(root1, "big.bin").length() < big.length());
		queue.getQueueModel().deleteItems(new int[] { items.indexOf(running) });
		big.delete();
		new File(root1, "big.bin").delete();
	}

	/** Queue properties count a failed item with the bytes it has left. */
	@Test
	void queuePropertiesOfFailedItem() throws Exception {
		GlobalOptions.getInstance().setQueueItemRetryCount(1);
		File f = write(new File(local, "eleven.txt"), "eleven byte");
		Site down = site(RemoteTestSupport.freePort(), "q-down"); // no server there
		queue.add(new Object[] { item(RemoteFile.fromFile(f), remote(down, "/eleven.txt"), 1) });
		try {
			runQueue();
			assertEquals(4, ((TransferTask) queue.getQueueModel().getItems().get(0)).getState());
			QueuePropertiesDialog dialog = onEdt(() -> new QueuePropertiesDialog(null, true, queue)); // Manage Queue > Properties
			QueueTableModel2 props = (QueueTableModel2) find(dialog, javax.swing.JTable.class).getModel();
			waitFor(() -> props.getRowCount() > 0); // counted once, in the background
			dialog.dispose();
			// rows All / Queue / Failed / Selected; columns label, files, folders, size
			assertEquals("1", props.getValueAt(2, 1));
			assertEquals(DialogUtil.formatSize(11), props.getValueAt(2, 3));
		} finally {
			queue.getQueueModel().getItems().clear();
		}
	}

	/** An upload to S3 bigger than the part size goes up as a MultiUploadRoot with its parts, then completes. */
	@Test
	void multipartUploadToS3() throws Exception {
		Site s3 = S3TestSupport.site(S3TestSupport.startProxy());
		AppContext.getInstance().getSites().put(s3.getId(), s3);
		try {
			FtpSession session = S3TestSupport.session(s3);
			FtpFile bucket = (FtpFile) remote(s3, "/big");
			bucket.setType((short) 2);
			session.sendCommand("/");
			assertTrue(session.fetchDirectory(bucket, null));
			session.unlock();
			byte[] data = new byte[(16 << 20) + 1000]; // the default part size is 16 MiB: two parts
			new java.util.Random(56).nextBytes(data);
			File f = new File(local, "big.bin");
			Files.write(f.toPath(), data);
			List<Short> types = Collections.synchronizedList(new java.util.ArrayList<Short>());
			List<Long> partSizes = Collections.synchronizedList(new java.util.ArrayList<Long>()); // the parts' Size column
			QueueTableModel3 model = queue.getQueueModel();
			model.addTableModelListener(e -> {
				for (int r = e.getFirstRow(); e.getType() == javax.swing.event.TableModelEvent.INSERT && r <= e.getLastRow(); r++) {
					TransferTask row = (TransferTask) model.getItems().get(r);
					types.add(row.getType());
					if (row.getType() == 12)
						partSizes.add(row.getSourceSize(model));
				}
			});
			transfer(bucket, RemoteFile.fromFile(f));
			assertEquals(List.of((short) 0, (short) 13, (short) 12, (short) 12), types, "the item, then its root and parts");
			assertTrue(model.getItems().isEmpty(), "" + model.getItems());
			java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
			md5.update(java.security.MessageDigest.getInstance("MD5").digest(java.util.Arrays.copyOf(data, 16 << 20)));
			md5.update(java.security.MessageDigest.getInstance("MD5").digest(java.util.Arrays.copyOfRange(data, 16 << 20, data.length)));
			String etag = java.util.HexFormat.of().formatHex(md5.digest()) + "-2"; // S3's ETag of a two-part object
			assertEquals(etag, String.valueOf(session.getObjectInfo("/big/big.bin").getMetadata("ETag")).replace("\"", ""));
			File whole = new File(local, "whole.bin"); // two whole parts: the last one is a whole part too
			Files.write(whole.toPath(), java.util.Arrays.copyOf(data, 32 << 20));
			transfer(bucket, RemoteFile.fromFile(whole));
			assertEquals(List.of(16L << 20, 1000L, 16L << 20, 16L << 20), partSizes);
		} finally {
			S3TestSupport.proxy.stop();
		}
	}

	/** The free edition refuses an SFTP site when it connects: its queued item fails with the Pro notice. */
	@Test
	void proSiteItemFailsWithTheProNotice() throws Exception {
		GlobalOptions.getInstance().setQueueItemRetryCount(1);
		Site sftp = site(RemoteTestSupport.freePort(), "q-sftp");
		sftp.setProtocol(5);
		queue.add(new Object[] { item(RemoteFile.fromFile(write(new File(local, "pro.txt"), "pro")), remote(sftp, "/pro.txt"), 1) });
		try {
			runQueue();
			TransferTask failed = (TransferTask) queue.getQueueModel().getItems().get(0);
			assertEquals(StringUtil.tran("This_function_is_available_in_CrossFTP_Pro_only"), failed.getErrorMessage());
		} finally {
			queue.getQueueModel().getItems().clear();
		}
	}

	/** The worker leaves a scheduled item until its start time (the schedule dialog itself is Pro). */
	@Test
	void scheduledItemWaitsForItsTime() throws Exception {
		write(new File(root1, "sched.txt"), "at time");
		File target = new File(local, "sched.txt");
		RepeatSchedule at = new RepeatSchedule();
		at.startTime = System.currentTimeMillis() + 4000;
		TransferTask t = item(remote(ftp1, "/sched.txt"), RemoteFile.fromFile(target), 1);
		t.setSegment(at);
		queue.add(new Object[] { t });
		queue.getStartQueueAction().actionPerformed(null);
		Thread.sleep(2000);
		assertFalse(target.exists(), "ran before its time");
		waitFor(() -> target.exists() && queue.getQueueModel().getItems().isEmpty());
		assertEquals("at time", read(target));
	}

	/** Save Queue As writes the items; Load Queue (saveQueueTo) brings them back, and they run. */
	@Test
	void saveAndLoadQueue() throws Exception {
		write(new File(root1, "saved.txt"), "saved item");
		File target = new File(local, "saved.txt");
		TransferTask t = item(remote(ftp1, "/saved.txt"), RemoteFile.fromFile(target), 1);
		t.setState((short) 4); // not run before it is saved
		queue.add(new Object[] { t });
		File que = new File(local, "my.que");
		queue.getQueueModel().saveQueue(RemoteFile.fromFile(que));
		String line = new String(Files.readAllBytes(que.toPath()), "UTF-8").trim();
		Files.write(que.toPath(), (line + ",to=F\n").getBytes("UTF-8")); // not a group: the item it is
		queue.getQueueModel().getItems().clear();
		queue.saveQueueTo(RemoteFile.fromFile(que));
		List<?> items = queue.getQueueModel().getItems();
		assertEquals(1, items.size());
		TransferTask back = (TransferTask) items.get(0);
		assertEquals("/saved.txt", back.getSourceField().getPath());
		assertSame(ftp1, back.getSourceField().getSite());
		queue.getFailedRetryAction().actionPerformed(null);
		runQueue();
		assertEquals("saved item", read(target));
	}

	/** Each finished transfer is a line of the day's log in reports/. */
	@Test
	void transferLog() throws Exception {
		File f = write(new File(local, "logged-file.txt"), "log me");
		transfer(remote(ftp1, "/"), RemoteFile.fromFile(f));
		queue.getQueueModel().flushLog();
		StringBuilder all = new StringBuilder();
		for (File log : AppPaths.getReportsDir().listFiles())
			all.append(read(log));
		assertTrue(all.toString().contains("logged-file.txt"), all.toString());
	}

	/** Batch download: typed paths of one site (their kind unknown until asked), a folder among them. */
	@Test
	void batchDownloadOfTypedPaths() throws Exception {
		write(new File(root1, "batch/one.txt"), "1");
		write(new File(root1, "batch/dir/two.txt"), "2");
		File target = new File(local, "batch");
		target.mkdirs();
		transfer(RemoteFile.fromFile(target), FtpFile.fromSite(ftp1, "/batch/one.txt"), FtpFile.fromSite(ftp1, "/batch/dir"));
		assertEquals("1", read(new File(target, "one.txt")));
		assertEquals("2", read(new File(target, "dir/two.txt")));
	}

	/** When the queue is done the trigger program runs; the mail settings' sender delivers through SMTP. */
	@Test
	void triggerAndMail() throws Exception {
		File mark = new File(local, "triggered");
		GlobalOptions.getInstance().setTriggerEnabled(true);
		GlobalOptions.getInstance().getSoundTriggers()[1][1] = "touch";
		GlobalOptions.getInstance().getSoundTriggers()[2][1] = mark.getPath();
		try {
			transfer(remote(ftp1, "/"), RemoteFile.fromFile(write(new File(local, "t.txt"), "t")));
			waitFor(mark::exists);
		} finally {
			GlobalOptions.getInstance().setTriggerEnabled(false);
		}

		int port = RemoteTestSupport.freePort();
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		mail.setUser("me@example.org", "me", "secret");
		mail.start();
		try {
			EmailSettings s = new EmailSettings();
			s.to = "me@example.org";
			s.from = "queue@example.org";
			s.smtpHost = "127.0.0.1";
			s.smtpPort = port;
			s.auth = true;
			s.username = "me";
			s.password = "secret";
			s.send("Transfer queue finished", "Items left in the queue: 0");
			assertTrue(mail.waitForIncomingEmail(5000, 1));
			assertEquals("Transfer queue finished", mail.getReceivedMessages()[0].getSubject());
			assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("Items left"));
		} finally {
			mail.stop();
		}
	}
}
