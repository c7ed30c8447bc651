/*
 * Runs FileListModel.runOperation for the given items and options on its own thread, reporting to
 * the given progress window; a user cancel simply ends the thread.
 */
package unnamed;

import java.util.List;

final class ListTaskThread extends Thread {
	private List items = null;
	private FileAction options = null;
	private ProgressWindow listener = null;
	private FileListModel manager;

	public ListTaskThread(FileListModel fileListModel, List items, FileAction options, ProgressWindow listener) {
		super();
		this.manager = fileListModel;
		this.items = items;
		this.options = options;
		this.listener = listener;
	}

	@Override
	public final void run() {		
		try {
			FileListModel.runOperation(items, options, listener);
		}catch (UserCanceledException e) { 
		}
	}
}
