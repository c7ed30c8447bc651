package unnamed;

/**
 * The file table of a remote pane: row 0 is the parent folder (".."), then the listing of the
 * {@link RemoteDirectoryModel}. Renaming a name in place queues a rename.
 */
public class FileTableModel extends BaseFileTableModel {

	public FileTableModel(RemoteDirectoryPanel panel) {
		super(panel.getDirectoryModel(), panel);
		addTableModelListener(panel.getTableListener()); // the status line counts the listing
	}

	@Override
	public int getRowCount() {
		return super.getRowCount() + 1;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return row == 0 ? null : super.getValueAt(row - 1, column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return row > 0 && super.isCellEditable(row, column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		FtpFile file;
		if (column != 0 || value == null || (file = (FtpFile) getValueAt(row, 0)) == null) {
			return;
		}
		String name = value.toString().trim();
		if (name.length() == 0 || name.equals(file.getName()) || file.getParentFile() == null) {
			return;
		}
		FtpFile renamed = FtpFile.resolve((FtpFile) file.getParentFile(), name);
		if (renamed == null) {
			return;
		}
		renamed.setModifiedDate(file.getModifiedDate());
		TransferTask queueItem = new TransferTask();
		queueItem.setType((short) 8);
		queueItem.setSourceField(file);
		queueItem.setSourceLimiter(this.browser);
		queueItem.setTargetField(renamed);
		AppContext.getInstance().getQueue().addAndStart(new Object[]{queueItem});
	}
}
