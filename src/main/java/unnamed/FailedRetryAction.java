package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Failed > Reset All Failed: queues every failed item again.
 */
public final class FailedRetryAction extends BaseAction {

	private final QueuePanel owner;

	public FailedRetryAction(QueuePanel panel) {
		super(StringUtil.tran("Reset All Failed"), null, StringUtil.tran("Queue all failed items again"), null, "queue_item_fail_reset_all");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.getQueueModel().changeAllStatus((short) 4, (short) 2);
	}
}
