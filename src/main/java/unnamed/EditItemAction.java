package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Edits the selected queue items.
 */
public final class EditItemAction extends BaseAction {

	private final QueuePanel owner;

	public EditItemAction(QueuePanel panel) {
		super(StringUtil.tran("Edit"), AppContext.editIcon, StringUtil.tran("Edit the selected queue items"), null, "queue_item_edit");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.editQueueItem(-1);
	}
}
