package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

import resources.bundle.StringUtil;

/**
 * Loads a saved queue file (.que, or an auto-saved .crq/.cfq) and adds its items to the queue.
 */
public final class OpenItemAction extends BaseAction {

	private final QueuePanel owner;

	public OpenItemAction(QueuePanel panel) {
		super(StringUtil.tran("Load Queue"), null, StringUtil.tran("Add the items of a queue file to the queue"), null, "queue_load");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		FileChooser chooser = new FileChooser();
		chooser.setFileMode(JFileChooser.FILES_ONLY);
		ExtensionFilter filter = new ExtensionFilter();
		filter.addExtension(QueuePanel.defaultQueueExtension);
		filter.addExtension(QueuePanel.queueExtension);
		filter.addExtension(QueuePanel.autoSaveExtension);
		filter.setDescription(StringUtil.tran("Queue File"));
		chooser.setFileFilter(filter);
		chooser.setCurrentDirectory(AppPaths.getConfigHome());
		if (chooser.showOpenDialog(AppContext.getInstance().getMainFrame()) == JFileChooser.APPROVE_OPTION) {
			// saveQueueTo loads the file into the queue (QueueTableModel3.loadQueue)
			owner.saveQueueTo(RemoteFile.fromFile(chooser.getSelectedFile()));
		}
	}
}
