package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Saves the queue to a queue file.
 */
public final class RemoveItemAction extends BaseAction {

	private final QueuePanel owner;

	public RemoveItemAction(QueuePanel panel) {
		super(StringUtil.tran("Save Queue As"), null, StringUtil.tran("Save the queue to a file"), null, "queue_save");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.saveQueueAs();
	}
}
