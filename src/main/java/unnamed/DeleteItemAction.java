package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Deletes the selected queue items (after a confirmation).
 */
public final class DeleteItemAction extends BaseAction {

	private final QueuePanel owner;

	public DeleteItemAction(QueuePanel panel) {
		super(StringUtil.tran("Delete"), AppContext.deleteIcon, StringUtil.tran("Delete the selected queue items"), null, "queue_item_delete");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.removeSelectedItems();
	}

	public final boolean isEnabled() {
		return owner.getQueueTable() != null && owner.getQueueTable().getSelectedRowCount() > 0;
	}
}
