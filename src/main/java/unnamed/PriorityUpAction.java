package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Aborts the selected running items (they are marked failed).
 */
public final class PriorityUpAction extends BaseAction {

	private final QueuePanel owner;

	public PriorityUpAction(QueuePanel panel) {
		super(StringUtil.tran("Abort"), null, StringUtil.tran("Abort the selected running items"), null, "queue_item_abort");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.requeueSelectedItems();
	}

	public final boolean isEnabled() {
		return owner.getQueueTable() != null && owner.getQueueTable().getSelectedRowCount() > 0;
	}
}
