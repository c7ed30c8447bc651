package unnamed;

import javax.swing.SwingUtilities;

/**
 * What to do once the kind of a remote entry is known: open a folder in the
 * pane, select a file.
 */
public class FileTaskCallback {
	private final RemoteDirectoryModel model;

	public FileTaskCallback(RemoteDirectoryModel model) {
		this.model = model;
	}

	public void resolved(final FtpFile file) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (file.isDirectory()) {
					model.panel.setCurrentDir(file);
				} else {
					model.panel.getSelection().put(file, file);
					new SelectionTask(model).run();
				}
			}
		});
	}
}
