package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Raw Directory Listing (the remote pane's context menu): shows the server's listing of the
 * pane's folder in the status log, through RawDirectoryThread and RawDirectoryViewer.
 */
public final class RawDirectoryAction extends BaseAction {
	private final FilePanel panel;

	public RawDirectoryAction(FilePanel panel) {
		super(StringUtil.tran("Raw Directory Listing"), null, StringUtil.tran("Show the raw listing of the folder in the log"), null, null);
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		new RawDirectoryThread(null, new RawDirectoryViewer(null), panel.getCurrentFile(), null).start();
	}
}
