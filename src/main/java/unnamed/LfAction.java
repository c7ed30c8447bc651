package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Local File System (a pane's site menu): opens a tab on the local files on
 * the pane's side.
 */
public final class LfAction extends BaseAction {
	private final FilePanel panel;

	public LfAction(FilePanel panel) {
		super(StringUtil.tran("Local File System"), AppContext.folderIcon, StringUtil.tran("Browse the local files in a new tab"), null, "local_file_system");
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		MainFrame screen = AppContext.getMainFrame();
		if (screen != null) {
			screen.addTab(false, panel.isFinished(), null, null, false);
		}
	}
}
