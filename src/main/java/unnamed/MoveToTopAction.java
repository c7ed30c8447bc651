package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Failed > Reset Fail Status: queues the selected failed items again.
 */
public final class MoveToTopAction extends BaseAction {

	private final QueuePanel owner;

	public MoveToTopAction(QueuePanel panel) {
		super(StringUtil.tran("Reset_Fail_Status"), null, StringUtil.tran("Queue the selected failed items again"), null, "queue_item_fail_reset");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.getQueueModel().changeStatus(owner.getQueueTable().getSelectedRows(), (short) 4, (short) 2);
	}
}
