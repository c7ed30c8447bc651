package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * "Extract to "x/"": extracts a zip archive into a folder named after it, in the current folder.
 */
public final class ExtractDirAction extends BaseAction {
	private final FilePanel browser;
	private final RemoteFile archive;

	ExtractDirAction(FilePanel browser, DirectoryEntry archive) {
		this(browser, (RemoteFile) archive);
	}

	ExtractDirAction(FilePanel browser, FtpFile archive) {
		this(browser, (RemoteFile) archive);
	}

	private ExtractDirAction(FilePanel browser, RemoteFile archive) {
		super(StringUtil.tran("Extract to") + " \"" + FileNameUtil.getBaseName(archive.getName()) + "/\"", null, null, null, "extract_to_folder");
		this.browser = browser;
		this.archive = archive;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RemoteFile directory = this.browser.getCurrentFile();
		if (directory == null) {
			return;
		}
		String name = FileNameUtil.getBaseName(this.archive.getName());
		RemoteFile target = this.archive.isLocal() ? DirectoryEntry.resolve(directory, name, true) : RemoteFile.resolve(directory, name);
		this.browser.transferInto(this.archive, target);
	}
}
