package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Homepage (main menu): opens the program's web site. Home (a remote pane's
 * tool bar): goes to the root folder of the pane's site.
 */
public final class HomeAction extends BaseAction {
	private final FilePanel panel;

	protected HomeAction(MainFrame frame) {
		super(StringUtil.tran("Homepage"), null, StringUtil.tran("Visit the homepage"), null, "homepage");
		this.panel = null;
	}

	public HomeAction(FilePanel panel) {
		super(StringUtil.tran("Home"), AppContext.parentIcon, StringUtil.tran("Go to the root folder"), null, "home");
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		if (panel == null) {
			MainFrame.openHomePage();
			return;
		}
		RemoteFile current = panel.getCurrentFile();
		if (current instanceof FtpFile) {
			panel.showDirectory(FtpFile.resolve((FtpFile) current, "/"), false);
		}
	}

	public final boolean isEnabled() {
		return panel == null || panel.getCurrentFile() instanceof FtpFile;
	}
}
