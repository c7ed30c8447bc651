package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTextPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jets3t.service.security.EncryptionUtil;

/**
 * A queue worker: takes the waiting items of the queue one at a time and runs them through
 * FtpSession (upload, download, site-to-site, site-local-site), the local file system
 * (local and archive copy) or the queue operations (delete, rename, chmod, metadata) and
 * raw commands. Thread -1 runs the local copies, -2 the file operations and commands, the
 * numbered threads the transfers. Status: 1 stop requested, 2 idle, 3 working.
 */
public class WorkerThread extends TransferThread {

	private static Log log = LogFactory.getLog(WorkerThread.class);

	private final WorkerPool pool;
	private final boolean bundle;
	private final QueueTableModel3 model;
	private final JTextPane pane;
	private final short threadIndex;

	private volatile boolean running = false;
	private volatile int status = 2;
	private volatile boolean abortRequested = false;
	private volatile boolean resetOnAbort = false;
	private volatile TransferTask current = null;
	private boolean keepItem = false; // an operation re-queued the item itself
	private boolean retryPause = false; // the item failed and waits for another try
	private final List sessions = new ArrayList(); // sessions held by the current item

	public WorkerThread(WorkerPool pool, boolean bundle, QueueTableModel3 model, JTextPane pane, short threadIndex) {
		super("Queue worker " + threadIndex);
		this.pool = pool;
		this.bundle = bundle;
		this.model = model;
		this.pane = pane;
		this.threadIndex = threadIndex;
		setDaemon(true);
	}

	/**
	 * Makes a waiting transfer item for one file (used to split an item into parts).
	 *
	 * @param overwriteMode the item's rule when its target exists (3: resume, as the parts of a segmented download)
	 */
	public static TransferTask createTask(short type, RemoteFile source, Cancelable sourceLimiter, RemoteFile target,
			Cancelable targetLimiter, short overwriteMode) {
		TransferTask task = TransferTask.createTaskOfType(type);
		task.setOverwriteMode(overwriteMode);
		task.setSourceField(source);
		task.setSourceLimiter(sourceLimiter);
		task.setTargetField(target);
		task.setTargetLimiter(targetLimiter);
		return task;
	}

	public final int getStatus() {
		return status;
	}

	public final short getThreadIndex() {
		return threadIndex;
	}

	/**
	 * Gives the connection back to the pane that wants it: the running item stops and
	 * waits again, and its sessions are closed.
	 */
	public final void unbundle() {
		abortTransfer(false, true);
	}

	public final synchronized void resumeWork() {
		running = true;
		notifyAll();
	}

	public final synchronized void pauseWork() {
		running = false;
		if (current == null) {
			status = 2;
		} else {
			status = 1; // finishes the current item, then idles
		}
	}

	/**
	 * Stops the current item: it goes back to waiting (reset) or stays failed.
	 *
	 * @param pause also stop taking new items
	 */
	public final void abortTransfer(boolean pause, boolean reset) {
		if (pause) {
			pauseWork();
		}
		TransferTask task = current;
		if (task == null) {
			return;
		}
		resetOnAbort = reset;
		abortRequested = true;
		synchronized (sessions) {
			// closing the connections breaks the running transfer
			for (int i = 0; i < sessions.size(); i++) {
				FtpSession session = (FtpSession) sessions.get(i);
				if (session.getClient() != null) {
					session.getClient().disconnect(); // cancels the running transfer
				}
				FtpSession.disposeSessionAsync(session, true);
			}
			sessions.clear();
		}
		interrupt();
	}

	public void run() {
		while (true) {
			try {
				synchronized (this) {
					while (!running) {
						status = 2;
						wait();
					}
				}
				TransferTask task = nextTask();
				if (task == null) {
					if (pool.getStatus() == 3 && queueDone()) {
						pool.setIdle(); // the queue is done: the pool goes idle and notifies
					} else if (pool.getStatus() == 1) {
						pool.setStatus(1);
					}
					sleep(1000);
					continue;
				}
				status = 3;
				runTask(task);
				if (retryPause) {
					// the retry delay of the options before this worker takes the next item
					sleep(Math.max(1, GlobalOptions.getInstance().getRetryDelay()) * 1000L);
				}
				if (!running) {
					status = 2;
					if (pool.getStatus() == 1) {
						pool.setStatus(1);
					}
				}
			} catch (InterruptedException e) {
				// woken by abort or pause
			} catch (Throwable e) {
				log.error(e, e);
			}
		}
	}

	/** Whether this thread runs items of the given kind. */
	private boolean accepts(TransferTask task) {
		if (task instanceof ModifiedQuery) {
			return threadIndex == -2;
		}
		short kind = task.getTransferKind();
		if (threadIndex == -1) {
			return kind == 2;
		}
		if (threadIndex == -2) {
			return kind == 5 || kind == 6 || kind == 8 || kind == 9 || kind == 10;
		}
		return kind == 0 || kind == 1 || kind == 3 || kind == 4;
	}

	/** Whether no item is running or waiting any more (failed ones do not count). */
	private boolean queueDone() {
		synchronized (model) {
			List items = model.getItems();
			for (int i = 0; i < items.size(); i++) {
				TransferTask task = (TransferTask) items.get(i);
				if (task.getState() == 1 || task.getState() == 2 || task.isLocked()) {
					return false;
				}
			}
		}
		return true;
	}

	private TransferTask nextTask() {
		synchronized (model) {
			List items = model.getItems();
			long now = System.currentTimeMillis();
			for (int i = 0; i < items.size(); i++) {
				TransferTask task = (TransferTask) items.get(i);
				if (task.getState() != 2 || task.isLocked() || !accepts(task)) {
					continue;
				}
				if (task instanceof JobQuery && ((JobQuery) task).jobStatus != 3) {
					continue; // run by GlacierRetrievalWorker
				}
				RepeatSchedule schedule = task.getSegment();
				if (schedule != null && schedule.startTime > now) {
					continue;
				}
				if (task.tryLock(true)) {
					task.setState((short) 1);
					task.setThreadId(threadIndex);
					current = task;
					return task;
				}
			}
		}
		return null;
	}

	private void runTask(TransferTask task) {
		abortRequested = false;
		keepItem = false;
		retryPause = false;
		TransferMonitor monitor = new TransferMonitor();
		String error = null;
		boolean done = false;
		boolean skipped = false;
		task.setErrorMessage("");
		task.setBytesDone(System.currentTimeMillis());
		try {
			skipped = execute(task, monitor);
			done = true;
		} catch (Throwable e) {
			log.warn(e, e);
			error = e.getMessage() == null ? e.toString() : e.getMessage();
		} finally {
			releaseSessions();
			monitor.endTime = System.currentTimeMillis();
		}

		if (done && !abortRequested) {
			if (task.getSegment() != null && task.getSegment().enabled) {
				TransferTask next = RepeatSchedule.nextRepeatTask(task, System.currentTimeMillis());
				if (next != null) {
					model.appendItems(new Object[] { next });
				}
			}
			task.deleteTempFile();
			if (!keepItem && model.getItems().contains(task)) {
				final boolean skip = skipped;
				try { // the row leaves the table on the EDT, never while it paints
					javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							model.deleteItem(task, skip, monitor);
						}
					});
				} catch (Exception e) {
					log.warn(e, e);
				}
			}
			log(task.describe() + ": " + task.getSourceField() + " -> " + task.getTargetField() + " " + (skipped ? "skipped" : "done"));
			if (!keepItem) {
				fireEvent(3); // Queue Item Complete
			}
			if (task.getType() == 3) {
				RuleRunner.view(task.getTargetField()); // View of a remote file: show the download
			}
			if ((task.getType() == 8 || task.getType() == 2) && task.getSourceLimiter() instanceof RemoteDirectoryPanel) {
				((RemoteDirectoryPanel) task.getSourceLimiter()).getDirectoryModel().reload(); // a rename or delete: the pane reads its folder again
			}
			if (task.getTransferKind() == 1 && task.getTargetLimiter() instanceof RemoteDirectoryPanel) {
				RemoteDirectoryPanel pane = (RemoteDirectoryPanel) task.getTargetLimiter();
				RemoteFile shown = pane.getCurrentFile();
				RemoteFile folder = task.getTargetField().getParentFile();
				if (shown != null && folder != null && shown.getPath().equals(folder.getPath())) {
					pane.getDirectoryModel().reload(); // an upload: the pane that shows the target's folder reads it again
				}
			}
		} else {
			if (abortRequested && resetOnAbort) {
				if (task.getState() == 1) {
					task.setState((short) 2); // waits again (unless it was marked failed meanwhile)
				}
			} else {
				task.tick(threadIndex);
				int retries = GlobalOptions.getInstance().getQueueItemRetryCount();
				if (!abortRequested && task.getState() != 4 && task.getAttempts() < retries) {
					task.setState((short) 2); // try again later
					retryPause = true;
				} else {
					task.setState((short) 4);
				}
				task.setErrorMessage(abortRequested ? "Aborted" : error);
				task.setQueuePosition(threadIndex); // read back by getQueuePosition(): the thread of the last error
				// shown in the error pane of EditQueueItemDialog with the message
				task.setRemoteName(task.getSourceField() == null ? "" : task.getSourceField().getPath());
				task.setLocalName(task.getTargetField() == null ? "" : task.getTargetField().getPath());
			}
			log(task.describe() + " failed: " + task.getErrorMessage());
		}
		task.setThreadId((short) -32768);
		current = null;
		task.unlock();
		abortRequested = false;
		model.refreshVisibleRows();
	}

	/**
	 * @return true when the item was skipped (target exists and the rule says skip)
	 */
	private boolean execute(TransferTask task, TransferMonitor monitor) throws Exception {
		RemoteFile source = task.getSourceField();
		RemoteFile target = task.getTargetField();
		if (task instanceof ModifiedQuery) {
			return setModified((ModifiedQuery) task);
		}
		if (source instanceof FtpFile && ((FtpFile) source).getType() == 0) {
			// a path typed in (batch download, URL): ask the server whether it is a folder
			FtpFile remote = (FtpFile) source;
			remote.setType(openSession(remote, task.getSourceLimiter()).getPathType(remote.getPath()));
		}
		switch (task.getTransferKind()) {
		case 0: // download
			if (source.isDirectory()) {
				makeLocalFolder(target);
				expandTransfer(task, listRemote(openSession((FtpFile) source, task.getSourceLimiter()), (FtpFile) source));
				return false;
			}
			return download(task, monitor);
		case 1: // upload
			if (task instanceof MultiUploadPart) {
				return uploadPart((MultiUploadPart) task, monitor);
			}
			if (source.isDirectory()) {
				makeRemoteFolder(openSession((FtpFile) target, task.getTargetLimiter()), (FtpFile) target);
				expandTransfer(task, listLocal(source));
				return false;
			}
			return upload(task, monitor);
		case 2: // local or archive copy
			if (source.isDirectory()) {
				makeLocalFolder(target);
				expandTransfer(task, listLocal(source));
				return false;
			}
			return localCopy(task, monitor);
		case 3: // site to site
			if (task.getType() == 8) {
				return runOperation(task, new RenameOperation()); // "Move to" / rename within a site
			}
			if (source.isDirectory()) {
				makeRemoteFolder(openSession((FtpFile) target, task.getTargetLimiter()), (FtpFile) target);
				expandTransfer(task, listRemote(openSession((FtpFile) source, task.getSourceLimiter()), (FtpFile) source));
				return false;
			}
			return task.getType() == 16 ? siteLocalSite(task, monitor) : siteToSite(task, monitor);
		case 4:
			return synchronize((DownloadTask) task);
		case 5:
			return runOperation(task, new DeleteOperation());
		case 6:
			return runOperation(task, new ChmodOperation2());
		case 8:
			return runOperation(task, new MetadataOperation());
		case 9: {
			FtpSession session = openSession((FtpFile) source, task.getSourceLimiter());
			session.sendRawCommand(((CommandTask) task).command);
			return false;
		}
		default:
			throw new IOException("This queue item cannot be run by a queue worker: " + task.describe());
		}
	}

	/** Sets the modification time of the item's file (the target when remote, else the source). */
	private boolean setModified(ModifiedQuery task) throws IOException, CloudFrontException {
		RemoteFile file = task.getTargetField() != null && task.getTargetField().isRemote() ? task.getTargetField() : task.getSourceField();
		if (task.modified == null || file == null) {
			throw new IOException("No file or time to set");
		}
		if (file.isRemote()) {
			openSession((FtpFile) file, task.getSourceLimiter()).setModifiedTime((FtpFile) file, task.modified);
		} else if (!file.setModifiedDate(task.modified)) {
			throw new IOException("Cannot set the time of " + file.getPath());
		}
		return false;
	}

	/** Compares both folders of a queued synchronization and queues its operations after it. */
	private boolean synchronize(DownloadTask task) throws Exception {
		if (task.session == null) {
			throw new IOException("The synchronization item has no settings");
		}
		FolderSync sync = (FolderSync) task.session.clone();
		sync.setProgressMonitor(null);
		sync.setLeftNode(task.getSourceField());
		sync.setRightNode(task.getTargetField());
		sync.resetLeftDone(false);
		sync.resetRightDone(false);
		sync.runSync(true, null, null, task);
		if (abortRequested) {
			throw new IOException("Aborted");
		}
		sync.runSync(false, null, null, task);
		return false;
	}

	private boolean runOperation(TransferTask task, QueueOperation op) throws IOException, CloudFrontException {
		op.validate(task);
		if (task.getState() == 4) {
			throw new IOException(task.getErrorMessage());
		}
		RemoteFile source = task.getSourceField();
		FtpSession session = source.isRemote() ? openSession((FtpFile) source, task.getSourceLimiter()) : null;
		RemoteFile parent = source.getParentFile();
		if (session != null && parent != null) {
			changeFolder(session, parent.getPath()); // relative commands (DELE, RNFR/RNTO) act in the item's folder
		}
		if (source.isDirectory() && op.isApplicable(task) && op.isPropagating(task) && session != null) {
			op.expand(task, session, session, listRemote(session, (FtpFile) source), model);
			// expand re-queues the item after its children (or removes it when done)
			keepItem = true;
			return false;
		}
		if (source.isDirectory() && op.isParallelizable() && op.isPropagating(task) && session != null) {
			op.execute(task, session); // metadata or CHMOD: the folder itself, then its children in its place
			op.expand(task, session, session, listRemote(session, (FtpFile) source), model);
			keepItem = true;
			return false;
		}
		op.execute(task, session);
		return false;
	}

	/** Queues the children of a folder item in its place, followed by nothing else. */
	private void expandTransfer(TransferTask task, RemoteFile[] children) {
		if (children == null) {
			children = new RemoteFile[0];
		}
		RemoteFile target = task.getTargetField();
		List items = new ArrayList(children.length);
		for (int i = 0; i < children.length; i++) {
			String name = children[i].getName();
			if (name == null || name.equals(".") || name.equals("..")) {
				continue;
			}
			name = convertCase(name, children[i], target);
			RemoteFile childTarget = target.isRemote() ? (RemoteFile) FtpFile.resolve((FtpFile) target, name)
					: DirectoryEntry.resolve(target, name, children[i].isDirectory());
			TransferTask child = createTask(task.getType() == 16 ? (short) 16 : (short) 0, children[i], task.getSourceLimiter(),
					childTarget, task.getTargetLimiter(), task.getOverwriteMode());
			items.add(child);
		}
		model.insertAfter(task, true, items.toArray());
	}

	/**
	 * Applies the name case conversion of the options to the name of a downloaded or
	 * uploaded file: 1 keep, 2 lower case, 3 upper case, 4 first letter upper case.
	 */
	public static String convertCase(String name, RemoteFile source, RemoteFile target) {
		int option;
		if (source.isRemote() && !target.isRemote()) {
			option = GlobalOptions.getInstance().getDownloadCaseConversion();
		} else if (!source.isRemote() && target.isRemote()) {
			option = GlobalOptions.getInstance().getUploadCaseConversion();
		} else {
			return name;
		}
		switch (option) {
		case 2:
			return name.toLowerCase();
		case 3:
			return name.toUpperCase();
		case 4:
			return name.length() == 0 ? name : name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
		default:
			return name;
		}
	}

	/** The entries of a local folder or of a folder in an archive. */
	private RemoteFile[] listLocal(RemoteFile dir) {
		RemoteFile[] children = dir.getChildren();
		return children == null ? new RemoteFile[0] : children;
	}

	/** Creates a remote folder (MKD in its parent, which FtpSession.fetchDirectory expects as the current folder). */
	private void makeRemoteFolder(FtpSession session, FtpFile folder) throws IOException {
		RemoteFile parent = folder.getParentFile();
		if (parent != null) {
			changeFolder(session, parent.getPath());
		}
		session.fetchDirectory(folder, null); // fails quietly when the folder exists
	}

	private void makeLocalFolder(RemoteFile folder) throws IOException {
		boolean made = folder instanceof DirectoryEntry ? ((DirectoryEntry) folder).mkdirs()
				: folder.toFile() != null && (folder.toFile().isDirectory() || folder.toFile().mkdirs());
		if (!made) {
			throw new IOException("Cannot create folder " + folder.getPath());
		}
	}

	/**
	 * What to do when the target exists: 1 overwrite, 2 skip, 3 resume, 4 rename (the item's rule, else
	 * the site's rule for the direction (row) and the comparison of the files (column: source newer,
	 * older, same size, other), else the answer of this session, else the user's answer).
	 */
	private int existsRule(TransferTask task, int direction, BaseSite site, long targetSize, long sourceSize,
			Date targetDate, Date sourceDate) {
		int rule = task.getOverwriteMode();
		if (rule <= 0 || rule > 5) {
			rule = site.getEffectivePermission(direction, sourceDate != null && targetDate != null
					&& sourceDate.getTime() != targetDate.getTime() ? (sourceDate.after(targetDate) ? 0 : 1)
					: targetSize == sourceSize ? 2 : 3);
		}
		if (rule == 0) {
			Integer kept = (Integer) site.getSessionRules().get(Integer.valueOf(direction));
			rule = kept != null ? kept.intValue() : ask(task, targetSize, sourceSize);
			if (rule == 1) {
				site.getSessionRules().put(Integer.valueOf(direction), Integer.valueOf(1)); // "Overwrite": asked no more this session
			}
		}
		if (rule == 3 && (targetSize <= 0 || sourceSize >= 0 && targetSize >= sourceSize)) {
			rule = targetSize == sourceSize ? 2 : 1;
		}
		return rule == 5 ? 1 : rule;
	}

	/** "Rename": the target under the first free name "name(n).ext" of its folder (asked of the session when remote). */
	private static RemoteFile freeName(RemoteFile target, FtpSession session) {
		String name = target.getName();
		int dot = name.lastIndexOf('.');
		for (int n = 1;; n++) {
			String free = dot > 0 ? name.substring(0, dot) + "(" + n + ")" + name.substring(dot) : name + "(" + n + ")";
			RemoteFile file = target.isRemote() ? (RemoteFile) FtpFile.resolve((FtpFile) target.getParentFile(), free)
					: RemoteFile.resolveChild(target.getParentFile(), free);
			try {
				if (session == null ? !file.exists() : session.getFileSize(file.getPath()) < 0) {
					return file;
				}
			} catch (Exception e) {
				return file; // no such file
			}
		}
	}

	/** Plays the sound and runs the program the options set for an event (GlobalOptions.eventNames). */
	static void fireEvent(int event) {
		String[][] triggers = GlobalOptions.getInstance().getSoundTriggers();
		if (GlobalOptions.getInstance().isSoundEnabled() && triggers[0][event] != null && triggers[0][event].trim().length() > 0) {
			DialogUtil.playSound(triggers[0][event]);
		}
		if (GlobalOptions.getInstance().isTriggerEnabled() && triggers[1][event] != null && triggers[1][event].trim().length() > 0) {
			DialogUtil.runProgram(triggers[1][event].trim(), triggers[2][event] == null ? "" : triggers[2][event].trim(), null, null);
		}
	}

	/** Asks the user what to do with an existing target: 1 overwrite, 5 overwrite once, 3 resume, 4 rename, 2 skip. */
	private int ask(final TransferTask task, final long targetSize, final long sourceSize) {
		final int[] answer = new int[] { 2 };
		fireEvent(2); // Ask When File Exists
		Runnable question = new Runnable() {
			public void run() {
				Object[] choices = new Object[] { AppContext.fileExistsLabels[1], AppContext.fileExistsLabels[5],
						AppContext.fileExistsLabels[3], AppContext.fileExistsLabels[4], AppContext.fileExistsLabels[2] };
				int i = javax.swing.JOptionPane.showOptionDialog(AppContext.getInstance().getMainFrame(),
						task.getTargetField().getPath() + "\n" + resources.bundle.StringUtil.tran("The file exists") + " ("
								+ targetSize + " / " + sourceSize + " bytes)",
						resources.bundle.StringUtil.tran("File exists"), javax.swing.JOptionPane.DEFAULT_OPTION,
						javax.swing.JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
				answer[0] = i == 0 ? 1 : i == 1 ? 5 : i == 2 ? 3 : i == 3 ? 4 : 2;
			}
		};
		try {
			if (javax.swing.SwingUtilities.isEventDispatchThread()) {
				question.run();
			} else {
				javax.swing.SwingUtilities.invokeAndWait(question);
			}
		} catch (Exception e) {
			log.error(e, e);
		}
		return answer[0];
	}

	private boolean download(TransferTask task, TransferMonitor monitor) throws IOException, CloudFrontException {
		if (task instanceof MultiDownloadItem) {
			return joinParts((MultiDownloadItem) task, monitor);
		}
		FtpFile source = (FtpFile) task.getSourceField();
		RemoteFile target = task.getTargetField();
		File local = target.toFile();
		RangeSpec range = task.getRestoreInfo();
		FtpSession session = openSession(source, task.getSourceLimiter());
		Date modified = source.getModifiedDate() != null ? source.getModifiedDate() : remoteDate(session, source);
		boolean resume = false;
		if (local.exists()) {
			int rule = existsRule(task, 0, (Site) source.getSite(), local.length(), range != null ? range.getLength() : source.getSize(),
					new Date(local.lastModified()), modified);
			if (rule == 2) {
				return true;
			}
			if (rule == 4) {
				task.setTargetField(target = freeName(target, null));
				local = target.toFile();
			}
			resume = rule == 3;
		}
		if (!resume && MultiDownloadItem.isEligible(task)) {
			MultiDownloadItem.split(model, task); // segmented download: the parts, then the item that joins them
			keepItem = true;
			return false;
		}
		if (local.getParentFile() != null) {
			local.getParentFile().mkdirs();
		}
		if (resume) {
			task.setOffset(local.length());
			session.keepAlive(); // the client resumes its next transfer
		}
		// FtpSession.getObject takes the local path first (as the clients' openTunnel)
		DownloadResult result = session.getObject(local.getPath(), source.getPath(), downloadOptions(task, source));
		boolean restored = range == null && result != null && (result.isUnzip() || task.applyCipher(result));
		if (restored) {
			result.restore(local); // decrypts and unzips what the object's metadata says
		}
		monitor.bytes = local.length() - task.getOffset();
		task.setBytesDoneFromOffset(monitor.bytes);
		model.addElapsed(monitor.bytes);
		if (range == null && !restored) { // the server's checksum is of the encrypted data
			verifyChecksum(session, source, local, monitor);
		}
		if (modified != null && range == null && ((Site) source.getSite()).isRestoreLastModified()) {
			local.setLastModified(modified.getTime());
		}
		return false;
	}

	/** Joins the parts of a segmented download into its target, when all are there whole, and deletes them. */
	private boolean joinParts(MultiDownloadItem item, TransferMonitor monitor) throws IOException {
		List parts = item.getPartNames();
		File target = item.getTargetField().toFile();
		OutputStream out = new java.io.FileOutputStream(target);
		try {
			for (int i = 0; i < parts.size(); i++) {
				monitor.bytes += java.nio.file.Files.copy(((RemoteFile) parts.get(i)).toFile().toPath(), out);
			}
		} finally {
			out.close();
		}
		if (monitor.bytes != item.getSourceField().getLength()) {
			throw new IOException("The parts of " + target + " are not complete: " + monitor.bytes + " bytes");
		}
		for (int i = 0; i < parts.size(); i++) {
			((RemoteFile) parts.get(i)).toFile().delete();
		}
		Date modified = item.getSourceField().getModifiedDate();
		if (modified != null && ((Site) item.getSourceField().getSite()).isRestoreLastModified()) {
			target.setLastModified(modified.getTime());
		}
		return false;
	}

	/** The options of an upload: the local file and its content type (by its name). */
	private static Callback2 uploadOptions(RemoteFile source) {
		Callback2 options = new Callback2();
		options.file = source;
		String type = MimeTypeRegistry.getInstance().getMimeType(source.getName()); // Tools > MIME types
		options.contentType = type != null ? type : "application/octet-stream";
		return options;
	}

	/** The options of a download: the remote file, the progress and the end of the item's range. */
	private DownloadOptions downloadOptions(TransferTask task, RemoteFile source) {
		DownloadOptions options = new DownloadOptions();
		options.remoteFile = source;
		options.listener = new Progress(task);
		RangeSpec range = task.getRestoreInfo();
		if (range != null) {
			options.rangeStart = task instanceof JobQuery ? 0L : range.start; // a Glacier job's output is its range alone
			options.rangeEnd = Long.valueOf(range.end);
		}
		if (task instanceof JobQuery) {
			options.jobId = ((JobQuery) task).jobId;
		}
		return options;
	}

	/** Changes the session's remote folder (CWD), keeping its idea of the current folder right for relative commands. */
	private static boolean changeFolder(FtpSession session, String path) throws IOException {
		boolean changed = session.sendCommand(path);
		if (changed) {
			session.setCurrentDirectory(path);
		}
		return changed;
	}

	/** The entries of a remote folder (an FTP listing is of the current folder, so it changes there first). */
	private static RemoteFile[] listRemote(FtpSession session, FtpFile folder) throws IOException {
		changeFolder(session, folder.getPath());
		RemoteFile[] entries = session.listFiles(folder, true);
		if (entries == null) {
			throw new IOException("Cannot list " + folder.getPath());
		}
		return entries;
	}

	/** The modification time of a remote file that came without one, from its folder's listing. */
	private static Date remoteDate(FtpSession session, FtpFile file) {
		RemoteFile parent = file.getParentFile();
		if (!(parent instanceof FtpFile)) {
			return null;
		}
		RemoteFile[] entries;
		try {
			entries = listRemote(session, (FtpFile) parent);
		} catch (IOException e) {
			return null;
		}
		for (int i = 0; entries != null && i < entries.length; i++) {
			if (file.getName().equals(entries[i].getName())) {
				return entries[i].getModifiedDate();
			}
		}
		return null;
	}

	private boolean upload(TransferTask task, TransferMonitor monitor) throws IOException, CloudFrontException {
		RemoteFile source = task.getSourceField();
		FtpFile target = (FtpFile) task.getTargetField();
		FtpSession session = openSession(target, task.getTargetLimiter());
		if (task instanceof MultiUploadRoot && ((MultiUploadRoot) task).state2 != 0) {
			completeMultiUpload((MultiUploadRoot) task, session, monitor); // all its parts are sent
			return false;
		}
		Site site = (Site) target.getSite();
		if (!site.isCloud() && task.isSiteBased()) { // local encryption: the task's temp file goes up, named .aes
			if (!target.getName().toLowerCase().endsWith(".aes")) {
				task.setTargetField(target = FtpFile.resolve((FtpFile) target.getParentFile(), target.getName() + ".aes"));
			}
			encrypt(source, task.getTempFile() != null ? task.getTempFile() : task.createTempFile(), site);
			source = task.getSourceFile();
		}
		long remoteSize = -1;
		try {
			remoteSize = session.getFileSize(target.getPath());
		} catch (Exception e) {
			// no such file
		}
		boolean resume = false;
		if (remoteSize >= 0) {
			int rule = existsRule(task, 1, site, remoteSize, source.getSize(), target.getModifiedDate(), source.getModifiedDate());
			if (rule == 2) {
				return true;
			}
			if (rule == 4) {
				task.setTargetField(target = (FtpFile) freeName(target, session));
			}
			resume = rule == 3;
		}
		long partSize = GlobalOptions.getInstance().getMultiUploadPartSize();
		if (task.getType() == 0 && !resume && (site.isS3() || site.isGlacier()) && GlobalOptions.getInstance().isMultiUploadEnabled()
				&& source.toFile() != null && source.getSize() > partSize && !site.isSslRequired() && !site.isUseSessionResume()) {
			// a big file goes up in parts: a MultiUploadRoot takes the item's place
			MultiUploadRoot root = new MultiUploadRoot();
			root.setSourceField(source);
			root.setSourceLimiter(task.getSourceLimiter());
			root.setTargetField(target);
			root.setTargetLimiter(task.getTargetLimiter());
			root.setTaskId(task.getTaskId());
			root.setPartSize(partSize);
			root.totalLength = source.getSize();
			startMultiUpload(root, session, task);
			return false;
		}
		if (task instanceof MultiUploadRoot) {
			startMultiUpload((MultiUploadRoot) task, session, task); // again, after a failure
			return false;
		}
		if (resume) {
			task.setOffset(remoteSize);
			session.keepAlive();
		}
		session.openStream(source, target.getPath(), resume, uploadOptions(source));
		target.setSize(source.getSize()); // the transfer log's file length
		monitor.bytes = source.getSize() - task.getOffset();
		task.setBytesDoneFromOffset(monitor.bytes);
		model.addElapsed(monitor.bytes);
		if (source.toFile() != null) {
			verifyChecksum(session, target, source.toFile(), monitor);
		}
		if (source.getModifiedDate() != null && site.isRestoreLastModified()) {
			try {
				session.setModifiedTime(target, source.getModifiedDate());
			} catch (Exception e) {
				log.debug("Cannot keep the time stamp of " + target.getPath() + ": " + e.getMessage());
			}
		}
		return false;
	}

	/** Encrypts the file into the temp file with the site's password, as TransferTask.createCipher decrypts it. */
	private static void encrypt(RemoteFile source, RemoteFile temp, Site site) throws IOException, CloudFrontException {
		if (temp == null) {
			throw new IOException("Cannot create a temporary file");
		}
		InputStream in = source.openInputStream();
		try {
			OutputStream out = new EncryptionUtil(site.getSecondaryPassword(), Site.getCipherAlgorithm(), Site.getFormatVersion())
					.encrypt(temp.openOutputStream());
			try {
				StreamUtil.copy(in, out, null);
			} finally {
				out.close();
			}
			temp.setModifiedDate(source.getModifiedDate()); // the original's date (overwrite rules, Keep date)
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException("Cannot encrypt " + source.getPath() + ": " + e.getMessage());
		} finally {
			in.close();
		}
	}

	/**
	 * Starts the multipart upload of the root (state2 1: started) and queues its parts after it in
	 * place of the item: the parts are one group, the root waits for it (TaskGroup.dependencies)
	 * and then completes the upload.
	 */
	private void startMultiUpload(MultiUploadRoot root, FtpSession session, TransferTask item) throws IOException {
		ClientSession client = session.getClient();
		RemoteFile source = root.getSourceField();
		String path = root.getTargetField().getPath();
		MultipartUpload upload = client instanceof GlacierFileSystem
				? ((GlacierFileSystem) client).startMultipartUpload(source, path, uploadOptions(source), root.partSize)
				: ((S3FileSystem2) client).startMultipartUpload(source, path, uploadOptions(source), root.partSize);
		if (upload == null) {
			throw new IOException("Cannot start the multipart upload of " + path);
		}
		root.uploadId = upload.uploadId;
		root.state2 = 1;
		List parts = new ArrayList();
		for (int i = 0; i < BaseFileSystem.countParts(root.totalLength, root.partSize); i++) {
			MultiUploadPart part = new MultiUploadPart();
			part.partIndex = i;
			parts.add(part);
		}
		synchronized (model) {
			TaskGroup group = model.findItem(parts, null);
			group.sourceTask = root;
			model.addItem(root, group, true);
			if (item != root) {
				model.replaceItem(item, new Object[] { root });
			}
			root.setState((short) 2);
			model.insertAfter(root, true, parts.toArray());
		}
		keepItem = true;
	}

	/** The multipart upload of a started root, for its parts and its completion. */
	private static MultipartUpload multipartUpload(MultiUploadRoot root, ClientSession client) {
		if (client instanceof GlacierFileSystem) {
			GlacierUpload upload = (GlacierUpload) ((GlacierFileSystem) client).createUploadTarget(root.uploadId, root.getTargetField());
			upload.parts = root; // keeps the chunk hashes for the tree hash of the archive
			return upload;
		}
		return ((S3FileSystem2) client).newMultipartTarget(root.uploadId, root.getTargetField());
	}

	/** Sends one part of a multipart upload; when its root was removed from the queue meanwhile (state2 3), aborts the upload. */
	private boolean uploadPart(MultiUploadPart part, TransferMonitor monitor) throws IOException, CloudFrontException {
		TaskGroup group = model.getItemStore().findTask(part.getTaskId());
		if (group == null || !(group.sourceTask instanceof MultiUploadRoot)) {
			throw new IOException("The multipart upload of this part is not in the queue");
		}
		MultiUploadRoot root = (MultiUploadRoot) group.sourceTask;
		ClientSession client = openSession((FtpFile) root.getTargetField(), root.getTargetLimiter()).getClient();
		MultipartUpload upload = multipartUpload(root, client);
		Object sent = client instanceof GlacierFileSystem
				? ((GlacierFileSystem) client).uploadPart(upload, root.getSourceField(), part.partIndex, root.partSize)
				: ((S3FileSystem2) client).uploadPart(upload, root.getSourceField(), part.partIndex, root.partSize);
		if (root.state2 == 3 && !model.getItems().contains(root)) {
			abortMultiUpload(root, client, upload); // the root is removed: nobody else will abort
		}
		if (sent == null) {
			throw new IOException("Cannot upload part " + (part.partIndex + 1) + " of " + root.getTargetField().getPath());
		}
		monitor.bytes = part.getSourceSize(model);
		part.setBytesDoneFromOffset(monitor.bytes);
		model.addElapsed(monitor.bytes);
		return false;
	}

	/**
	 * Completes the upload when all parts are sent (Glacier with the tree hash of the file); a
	 * refused completion or a removed part (state2 3) aborts it, and the root fails (state2 0:
	 * a retry starts it again).
	 */
	private void completeMultiUpload(MultiUploadRoot root, FtpSession session, TransferMonitor monitor) throws IOException {
		ClientSession client = session.getClient();
		MultipartUpload upload = multipartUpload(root, client);
		String path = root.getTargetField().getPath();
		MultipartResult result = null;
		if (root.state2 != 3) {
			result = client instanceof GlacierFileSystem
					? ((GlacierFileSystem) client).completeMultipartUpload(upload, root.totalLength, root.computeTreeHash())
					: ((S3FileSystem2) client).completeMultipartUpload(upload, root.totalLength, path);
		}
		if (result == null) {
			abortMultiUpload(root, client, upload);
			root.setState((short) 4);
			throw new IOException("The multipart upload of " + path + " is aborted");
		}
		monitor.bytes = root.totalLength;
	}

	private static void abortMultiUpload(MultiUploadRoot root, ClientSession client, MultipartUpload upload) {
		if (client instanceof GlacierFileSystem) {
			((GlacierFileSystem) client).abortMultipartUpload(upload);
		} else {
			((S3FileSystem2) client).abortMultipartUpload(upload);
		}
		root.state2 = 0;
	}

	/**
	 * When the options ask for it (Pro), compares the MD5 the FTP server computes (XMD5) with
	 * the local file's; a mismatch fails the item. Servers without XMD5 are not checked.
	 */
	private void verifyChecksum(FtpSession session, FtpFile remote, File local, TransferMonitor monitor) throws IOException {
		if (!GlobalOptions.getInstance().isVerifyChecksum() || !(remote.getSite() instanceof Site)
				|| !((Site) remote.getSite()).isFtp()) {
			return;
		}
		if (session.getClient() instanceof FtpClient && ((FtpClient) session.getClient()).isAscii(remote.getPath())) {
			log.info("No CRC check of " + remote.getPath() + ": its line endings were converted (ASCII mode)");
			return;
		}
		RemoteFile folder = remote.getParentFile();
		if (folder != null && !changeFolder(session, folder.getPath())) {
			return;
		}
		String remoteSum = session.computeChecksum("MD5", remote);
		if (remoteSum == null || !remoteSum.trim().matches("[0-9a-fA-F]{32}")) {
			log.info("No MD5 from the server for " + remote.getPath() + ": " + remoteSum);
			return;
		}
		InputStream in = new java.io.BufferedInputStream(new java.io.FileInputStream(local));
		String localSum;
		try {
			localSum = DateParser.toHex(DateParser.digest(in, null));
		} finally {
			in.close();
		}
		monitor.crcMatched = Boolean.valueOf(localSum.equalsIgnoreCase(remoteSum.trim()));
		if (!monitor.crcMatched.booleanValue()) {
			throw new IOException("CRC check failed: " + remote.getPath() + " (MD5 " + remoteSum.trim() + " on the server, " + localSum + " here)");
		}
	}

	private boolean siteToSite(TransferTask task, TransferMonitor monitor) throws IOException, CloudFrontException {
		FtpFile source = (FtpFile) task.getSourceField();
		FtpFile target = (FtpFile) task.getTargetField();
		FtpSession from = openSession(source, task.getSourceLimiter());
		FtpSession to = openSession(target, task.getTargetLimiter());
		long remoteSize = -1;
		try {
			remoteSize = to.getFileSize(target.getPath());
		} catch (Exception e) {
			// no such file
		}
		boolean resume = false;
		if (remoteSize >= 0) {
			int rule = existsRule(task, 2, (Site) target.getSite(), remoteSize, source.getSize(), target.getModifiedDate(),
					source.getModifiedDate());
			if (rule == 2) {
				return true;
			}
			if (rule == 4) {
				task.setTargetField(target = (FtpFile) freeName(target, to));
			}
			resume = rule == 3;
		}
		from.transferFile(source.getPath(), to, target.getPath(), resume, source.getSize(), null);
		monitor.bytes = source.getSize();
		model.addElapsed(monitor.bytes);
		return false;
	}

	/** Site-local-site: download to a temporary file, then upload it. */
	private boolean siteLocalSite(TransferTask task, TransferMonitor monitor) throws IOException, CloudFrontException {
		FtpFile source = (FtpFile) task.getSourceField();
		FtpFile target = (FtpFile) task.getTargetField();
		RemoteFile temp = task.getTempFile() != null ? task.getTempFile() : task.createTempFile();
		if (temp == null) {
			throw new IOException("Cannot create a temporary file");
		}
		FtpSession from = openSession(source, task.getSourceLimiter());
		from.getObject(temp.getPath(), source.getPath(), downloadOptions(task, source));
		FtpSession to = openSession(target, task.getTargetLimiter());
		to.openStream(temp, target.getPath(), false, uploadOptions(temp));
		monitor.bytes = temp.toFile().length();
		model.addElapsed(monitor.bytes);
		return false;
	}

	private boolean localCopy(TransferTask task, TransferMonitor monitor) throws IOException {
		RemoteFile source = task.getSourceField();
		RemoteFile target = task.getTargetField();
		if (target.exists()) {
			int rule = existsRule(task, 0, LocalSite.getInstance(), target.getSize(), source.getSize(), target.getModifiedDate(),
					source.getModifiedDate());
			if (rule == 2) {
				return true;
			}
			if (rule == 4) {
				task.setTargetField(target = freeName(target, null));
			}
		}
		InputStream in = source.openInputStream();
		try {
			OutputStream out = target.openOutputStream();
			try {
				byte[] buffer = new byte[65536];
				int n;
				while ((n = in.read(buffer)) > 0) {
					if (abortRequested) {
						throw new IOException("Aborted");
					}
					out.write(buffer, 0, n);
					monitor.bytes += n;
					task.setBytesDoneFromOffset(monitor.bytes);
					model.addElapsed(n);
					task.setLastBytes(monitor.bytes);
					task.throttle(System.currentTimeMillis());
					model.updateStatistics();
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		if (source.getModifiedDate() != null) {
			target.setModifiedDate(source.getModifiedDate());
		}
		return false;
	}

	private FtpSession openSession(FtpFile file, Cancelable owner) throws IOException, UserCanceledException {
		FtpSession session = FtpSession.openSession(file, owner);
		if (session == null) {
			throw new IOException("No free connection to " + file.getSite().getDisplayName());
		}
		synchronized (sessions) {
			sessions.add(session);
		}
		if (!session.isConnected()) {
			// FtpSession.connect tells why it fails (e.g. the Pro notice for FTPS, SFTP and WebDAV in the free edition) only to its status log
			final String[] error = new String[] { "Cannot connect to " + file.getSite().getDisplayName() };
			ErrorHandler2 trace = new ErrorHandler2(null, null) {
				public void saveBuffer(String message) {
					error[0] = message;
				}
			};
			session.addStatusListener(trace);
			session.connect();
			session.removeStatusListener(trace);
			if (!session.isConnected()) {
				throw new IOException(error[0]);
			}
		}
		TransferTask task = current;
		if (task != null) {
			session.setTransferListener(new Progress(task), 65536L);
		}
		return session;
	}

	/**
	 * Takes the progress of a transfer to its item and the queue's statistics, and holds the
	 * transfer back to the speed limit of the options (TransferTask.throttle).
	 */
	private final class Progress implements RemoteFile2 {
		private final TransferTask task;
		private long last = 0L;

		Progress(TransferTask task) {
			this.task = task;
			task.setLastBytes(0L);
		}

		public void reportProgress(long bytes) {
			long delta = bytes >= last ? bytes - last : bytes;
			last = bytes;
			task.setBytesDoneFromOffset(bytes);
			task.setLastBytes(bytes);
			task.throttle(System.currentTimeMillis());
			model.addElapsed(delta);
			model.updateStatistics();
		}
	}

	private void releaseSessions() {
		synchronized (sessions) {
			for (int i = 0; i < sessions.size(); i++) {
				FtpSession session = (FtpSession) sessions.get(i);
				session.setTransferListener(null, 0L);
				if (session.isLocked()) {
					session.unlock();
				}
			}
			sessions.clear();
		}
	}

	private void log(String line) {
		log.info(line);
		if (pane != null) {
			final String text = line + "\n";
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						pane.getDocument().insertString(pane.getDocument().getLength(), text, null);
					} catch (Exception e) {
						// ignore
					}
				}
			});
		}
	}

	public String toString() {
		TransferTask task = current;
		return TransferTask.describeThread(threadIndex) + ": "
				+ (status == 3 ? "working" : status == 1 ? "stopping" : "idle")
				+ (bundle ? " (bundle)" : "")
				+ (task == null ? "" : " - " + task.describe());
	}
}
