package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * "Extract Here": extracts a zip archive into the current folder.
 */
public final class ExtractAllAction extends BaseAction {
	private final FilePanel browser;
	private final RemoteFile archive;

	ExtractAllAction(FilePanel browser, DirectoryEntry archive) {
		this(browser, (RemoteFile) archive);
	}

	ExtractAllAction(FilePanel browser, FtpFile archive) {
		this(browser, (RemoteFile) archive);
	}

	private ExtractAllAction(FilePanel browser, RemoteFile archive) {
		super(StringUtil.tran("Extract Here"), null, null, null, "extract_here");
		this.browser = browser;
		this.archive = archive;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (this.browser.getCurrentFile() != null) {
			this.browser.transferInto(this.archive, this.browser.getCurrentFile());
		}
	}
}
