package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * "Bucket Policy...": opens the policy editor for the bucket of the selected remote file.
 */
public final class BucketAction extends BaseAction {
	private final FilePanel owner;

	protected BucketAction(FilePanel owner) {
		super(StringUtil.tran("Bucket Policy") + "...", null, null, null, "s3_bucket_policy");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!(owner instanceof RemoteDirectoryPanel)) {
			return;
		}
		int row = owner.fileTable.getSelectedRow();
		if (row < 0) {
			return;
		}
		Object value = owner.fileTable.getValueAt(row, 0);
		if (value instanceof FtpFile && BaseFileSystem.getBucketName(((FtpFile) value).getPath()) != null) {
			((RemoteDirectoryPanel) owner).getDirectoryModel().renameFile((FtpFile) value);
		}
	}
}
