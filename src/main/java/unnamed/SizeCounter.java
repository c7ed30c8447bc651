package unnamed;

import resources.bundle.StringUtil;

/**
 * Adds up the sizes of the files of a selection, walking into folders (the size
 * calculation of the properties dialog). Virtual entries (e.g. the folders of an object
 * store, which are only name prefixes) are not counted as folders.
 */
public final class SizeCounter implements FileAction {

	private long totalSize = 0L;
	private long fileCount = 0L;
	private long folderCount = 0L;
	private boolean virtual = false;
	private volatile boolean finished = false;

	public final void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}

	public final synchronized void run(RemoteFile file, ActionContext context) {
		if (file.isDirectory()) {
			if (!virtual) {
				folderCount++;
			}
		} else {
			fileCount++;
			long size = file.getSize();
			if (size > 0) {
				totalSize += size;
			}
		}
	}

	public final void finish(ActionContext context) {
		finished = true;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final synchronized long getTotalSize() {
		return totalSize;
	}

	public final synchronized long getFileCount() {
		return fileCount;
	}

	public final synchronized long getFolderCount() {
		return folderCount;
	}

	/** "1.2MB (1234567), 3 Folders, 10 Files" */
	public final synchronized String describe() {
		return WindowUtil.formatSize(totalSize) + " (" + totalSize + "), " + folderCount + " " + StringUtil.tran("Folders")
				+ ", " + fileCount + " " + StringUtil.tran("Files");
	}

	public final int getOrder() {
		return Integer.MAX_VALUE;
	}

	public final boolean requiresConnection() {
		return false;
	}

	public final boolean isRecursive() {
		return true;
	}

	public final boolean isInterruptible() {
		return true;
	}

	public final boolean isQueueable() {
		return false;
	}
}
