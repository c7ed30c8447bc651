package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * "Sync dir": synchronizes the selected folder of a pane (or its current
 * folder when none is selected) with the folder of the same name in the other
 * pane's current folder. Opens the sync dialog on them; the queued variant
 * puts a sync task with the default rules in the queue instead.
 */
public class SyncDirAction extends BaseAction {
	private final FilePanel browser;
	private final boolean queued;

	protected SyncDirAction(FilePanel browser, boolean queued) {
		super((AppContext.getInstance().registered ? "" : StringUtil.PRO_PREFIX) + StringUtil.tran("Sync Dir")
				+ (queued ? "" : "..."), null, StringUtil.tran("Synchronize Directories"), null,
				queued ? "queue_sync_dir" : "sync_dir");
		this.browser = browser;
		this.queued = queued;
	}

	public void actionPerformed(ActionEvent e) {
		FilePanel left = (FilePanel) AppContext.getInstance().getLeftPanel();
		FilePanel right = (FilePanel) AppContext.getInstance().getRightPanel();
		if (left == null || right == null)
			return;
		RemoteFile selected = browser.getSelectedRowFile();
		String name = selected != null && selected.isDirectory() ? selected.getName() : "";
		if (!queued) {
			SyncDialog dialog = new SyncDialog(AppContext.getInstance().getMainWindow(), null, false);
			dialog.leftPathCombo.getEditor().setItem(name);
			dialog.rightPathCombo.getEditor().setItem(name);
			dialog.setVisible(true);
			return;
		}
		RemoteFile leftDir = left.getCurrentDirectory();
		RemoteFile rightDir = right.getCurrentDirectory();
		if (leftDir == null || rightDir == null)
			return;
		FolderSync settings = new FolderSync();
		settings.setLeftNode(name.length() == 0 ? leftDir : RemoteFile.resolve(leftDir, name));
		settings.setRightNode(name.length() == 0 ? rightDir : RemoteFile.resolve(rightDir, name));
		DownloadTask task = new DownloadTask();
		task.setAction((short) 1);
		task.session = settings;
		task.setSourceFile(settings.getLeftNode());
		task.setTargetFile(settings.getRightNode());
		AppContext.getInstance().getQueue().addItems(new TransferTask[] { task });
	}

	public boolean isEnabled() {
		return AppContext.getInstance().registered;
	}
}
