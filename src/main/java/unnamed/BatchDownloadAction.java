/*
 * Action that opens the batch download window through the static MainFrame.showBatchDownload call;
 * its label is the StringUtil.tran text with an ellipsis appended.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Adds a batch download URL to the queue.
 */
public final class BatchDownloadAction extends BaseAction {
	private MainFrame mainFrame;

	protected BatchDownloadAction(MainFrame mainFrame) {
		super(StringUtil.tran("Add Batch Download") + "...", null, StringUtil.tran("Add Batch Download URL to the Queue"), null, "batch_download");
		this.mainFrame = mainFrame;
	}

	public void actionPerformed(ActionEvent evt) {
		MainFrame.showBatchDownload();
	}
}
