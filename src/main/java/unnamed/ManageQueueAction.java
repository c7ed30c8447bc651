package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Shows the queue properties (counts and sizes by type).
 */
public final class ManageQueueAction extends BaseAction {

	private final QueuePanel owner;

	public ManageQueueAction(QueuePanel panel) {
		super(StringUtil.tran("Properties"), null, StringUtil.tran("Counts and sizes of the queue items"), null, "queue_properties");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.showOptionsDialog();
	}
}
