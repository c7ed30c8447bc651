package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Failed > Clear Failed: removes every failed item.
 */
public final class FailedClearAction extends BaseAction {

	private final QueuePanel owner;

	public FailedClearAction(QueuePanel panel) {
		super(StringUtil.tran("Clear Failed"), null, StringUtil.tran("Remove all failed items"), null, null);
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.getQueueModel().deleteWaiting(4);
	}
}
