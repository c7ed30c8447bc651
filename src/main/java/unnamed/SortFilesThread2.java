package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Sorts the folders and files of a remote listing off the event thread, then
 * shows them if no newer sort was started.
 */
public class SortFilesThread2 extends Thread {
	private final RemoteDirectoryModel model;
	private final Comparator comparator;
	private final int id;

	public SortFilesThread2(RemoteDirectoryModel model, Comparator comparator, int id) {
		super("Sort files");
		this.model = model;
		this.comparator = comparator;
		this.id = id;
		setDaemon(true);
	}

	public void run() {
		final Vector dirs = new Vector(model.directories);
		final Vector files = new Vector(model.files);
		if (comparator != null) {
			try {
				Collections.sort(dirs, comparator);
				Collections.sort(files, comparator);
			} catch (RuntimeException e) {
				RemoteDirectoryModel.log.warn("Sort failed: " + e.getMessage());
			}
		}
		if (isInterrupted())
			return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (id != model.getSortId())
					return;
				model.directories = dirs;
				model.files = files;
				model.notifyContentsChanged();
			}
		});
	}
}
