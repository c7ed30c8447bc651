package unnamed;

/**
 * A queue transfer thread as a remote pane sees it when the thread borrows ("bundles") the
 * pane's connection (RemoteDirectoryPanel.bundle/unbundle). WorkerThread is the one kind.
 */
public abstract class TransferThread extends Thread {

	protected TransferThread(String name) {
		super(name);
	}

	/** The thread's number: 0.. for transfer threads, -1 local, -2 assistant. */
	public abstract short getThreadIndex();

	/** Gives the borrowed pane connection back. */
	public abstract void unbundle();
}
