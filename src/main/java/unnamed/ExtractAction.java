package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * "Add to Archive...": asks for the name of a zip archive (proposing the given one) and puts the
 * selected files into it.
 */
public final class ExtractAction extends BaseAction {
	private final FilePanel browser;
	private final RemoteFile archive;

	ExtractAction(FilePanel browser, DirectoryEntry archive) {
		this(browser, (RemoteFile) archive);
	}

	ExtractAction(FilePanel browser, FtpFile archive) {
		this(browser, (RemoteFile) archive);
	}

	private ExtractAction(FilePanel browser, RemoteFile archive) {
		super(StringUtil.tran("Add to Archive") + "...", null, null, null, "add_to_archive");
		this.browser = browser;
		this.archive = archive;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.browser.archiveFile(this.archive);
	}
}
