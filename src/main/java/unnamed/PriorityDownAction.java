package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Stops the queue, aborting the running items (they wait again).
 */
public final class PriorityDownAction extends BaseAction {

	private final QueuePanel owner;

	public PriorityDownAction(QueuePanel panel) {
		super(StringUtil.tran("Stop"), null, StringUtil.tran("Abort the running items and stop the queue"), null, "abort");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.pauseQueue(); // aborts every worker (WorkerPool.stopAll)
	}
}
