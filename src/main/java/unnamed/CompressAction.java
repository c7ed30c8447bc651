package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * "Compress to "x.zip"": puts the selected files into the named zip archive (locally through the
 * queue, on an SFTP site with "zip -r").
 */
public final class CompressAction extends BaseAction {
	private final FilePanel browser;
	private final RemoteFile archive;

	CompressAction(FilePanel browser, DirectoryEntry archive) {
		this(browser, (RemoteFile) archive);
	}

	CompressAction(FilePanel browser, FtpFile archive) {
		this(browser, (RemoteFile) archive);
	}

	private CompressAction(FilePanel browser, RemoteFile archive) {
		super(StringUtil.tran("Compress to") + " \"" + archive.getName() + "\"", null, null, null, "compress");
		this.browser = browser;
		this.archive = archive;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.browser.compressOrExtract(this.archive);
	}
}
