package unnamed;

import java.util.HashMap;

/**
 * A queued directory synchronization (type 1): compares its source and target folders when
 * the queue runs it and queues the resulting operations after itself. The sync settings
 * are stored with the item's options.
 */
public class DownloadTask extends TransferTask {

	/** the synchronization settings */
	public FolderSync session;

	public DownloadTask() {
		setType((short) 1);
	}

	public final void setAction(short type) {
		setType(type);
	}

	public final void setSourceFile(RemoteFile file) {
		setSourceField(file);
	}

	public final void setTargetFile(RemoteFile file) {
		setTargetField(file);
	}

	/** The group this item belongs to, or null. */
	public final TaskGroup getParentTask() {
		QueueTableModel3 model = AppContext.getInstance().getQueueModel();
		return getTaskId() == null || model == null ? null : model.getItemStore().findTask(getTaskId());
	}

	/** The sync dialog editing this item was closed: release the item. */
	public final void notifyClosed() {
		unlock();
	}

	protected void applyOptions(HashMap options) {
		super.applyOptions(options);
		if (session == null) {
			session = new FolderSync();
		}
		session.loadConfig(options);
		session.setLeftNode(getSourceField());
		session.setRightNode(getTargetField());
	}

	public String toOptionString() {
		String text = super.toOptionString();
		String config = session == null ? "" : session.toConfigString();
		if (config.length() == 0) {
			return text;
		}
		return text.length() == 0 ? config : text + "," + config;
	}
}
