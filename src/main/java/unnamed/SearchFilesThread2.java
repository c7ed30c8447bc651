package unnamed;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Applies the name filter to the cached listing off the event thread, then shows
 * the result (sorted) if no newer search was started.
 */
public class SearchFilesThread2 extends Thread {
	private final RemoteDirectoryModel model;
	private final int id;

	public SearchFilesThread2(RemoteDirectoryModel model, int id) {
		super("Search files");
		this.model = model;
		this.id = id;
		setDaemon(true);
	}

	public void run() {
		RemoteFile[] cache = model.fileCache;
		if (cache == null)
			return;
		final Vector dirs = new Vector();
		final Vector files = new Vector();
		long total = 0;
		for (int i = 0; i < cache.length && !isInterrupted(); i++) {
			RemoteFile f = cache[i];
			if (f == null || !model.panel.isVisibleName(f.getName()))
				continue;
			if (f.isDirectory()) {
				dirs.add(f);
			} else {
				files.add(f);
				total += f.getSize();
			}
		}
		if (isInterrupted())
			return;
		final long totalSize = total;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (id != model.getSearchId())
					return;
				model.directories = dirs;
				model.files = files;
				model.totalSize = totalSize;
				model.notifyContentsChanged();
				model.startMonitor();
			}
		});
	}
}
