package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Failed > Mark as Failed: marks the selected waiting items failed.
 */
public final class MoveToBottomAction extends BaseAction {

	private final QueuePanel owner;

	public MoveToBottomAction(QueuePanel panel) {
		super(StringUtil.tran("Mark as Failed"), null, StringUtil.tran("Mark the selected waiting items as failed"), null, "queue_item_fail_mark");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.getQueueModel().changeStatus(owner.getQueueTable().getSelectedRows(), (short) 2, (short) 4);
	}
}
