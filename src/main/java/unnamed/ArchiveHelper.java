package unnamed;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Remote editing: once the download of a remote file into a local temp file has finished, opens
 * the temp file with the chosen program (or the configured editor), then watches it and queues an
 * upload back to the remote file each time it is saved.
 */
public final class ArchiveHelper {
	private static final Log log = LogFactory.getLog(ArchiveHelper.class);

	/** How often the temp file is looked at, in milliseconds. */
	private static final long POLL = 1000L;

	/** How long an edit is watched: one day. */
	private static final long WATCH_TIME = 86400000L;

	private ArchiveHelper() {
	}

	/**
	 * Watches the edit of a remote file through a local copy.
	 *
	 * @param remote the remote file
	 * @param local the local temp file the queue downloads it to
	 * @param program the program to edit with; null for the editor of the options
	 */
	public static void registerEdit(final RemoteFile remote, final RemoteFile local, final ProgramAssociation program) {
		final File file = local.toFile();
		if (file == null) {
			return;
		}
		final long registered = file.exists() ? file.lastModified() : 0L;
		final long expectedSize = remote.getSize();
		Thread watcher = new Thread("Edit " + remote.getName()) {
			public void run() {
				try {
					waitForDownload(file, registered, expectedSize);
					openLocal(local, program);
					long seen = file.lastModified();
					long end = System.currentTimeMillis() + WATCH_TIME;
					while (System.currentTimeMillis() < end && file.exists()) {
						Thread.sleep(POLL);
						long now = file.lastModified();
						if (now != seen) {
							seen = now;
							upload(local, remote);
						}
					}
				} catch (InterruptedException e) {
					// application ends, or the download never finished
				}
			}
		};
		watcher.setDaemon(true);
		watcher.start();
	}

	/** Waits until the file has the expected size (or has changed and stays the same for a while). */
	private static void waitForDownload(File file, long registered, long expectedSize) throws InterruptedException {
		long lastSize = -1;
		int stable = 0;
		long end = System.currentTimeMillis() + WATCH_TIME;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(POLL);
			if (!file.exists()) {
				continue;
			}
			long size = file.length();
			boolean changed = file.lastModified() != registered;
			if (changed && (size == expectedSize || size == lastSize && ++stable >= 2)) {
				return;
			}
			if (size != lastSize) {
				stable = 0;
			}
			lastSize = size;
		}
		throw new InterruptedException("Download of " + file.getPath() + " not finished");
	}

	private static void openLocal(RemoteFile local, ProgramAssociation program) {
		if (program != null) {
			program.open(local);
			return;
		}
		String editor = GlobalOptions.getInstance().getEditorPath();
		if (editor != null && editor.trim().length() > 0) {
			new ProgramAssociation("editor", editor, GlobalOptions.getInstance().getEditorArguments(), ProgramAssociation.PROGRAM).open(local);
		} else {
			Environment.open(local);
		}
	}

	/** Queues the upload of the saved copy to the remote file. */
	private static void upload(RemoteFile local, RemoteFile remote) {
		log.info("Uploading edited " + local.getPath() + " to " + remote.getPath());
		TransferTask queueItem = new TransferTask();
		queueItem.setType((short) 0);
		queueItem.setSourceField(local);
		queueItem.setTargetField(remote);
		AppContext.getInstance().getQueue().addAndStart(new TransferTask[]{queueItem});
	}
}
