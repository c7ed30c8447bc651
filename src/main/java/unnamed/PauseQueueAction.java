package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Pauses the queue: the running items finish, no new ones start.
 */
public final class PauseQueueAction extends BaseAction {

	private final QueuePanel owner;

	public PauseQueueAction(QueuePanel panel) {
		super(StringUtil.tran("Pause"), null, StringUtil.tran("Let the workers finish their current items and pause"), null, "queue_pause");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.stopQueue(); // pauses every worker (WorkerPool.setIdle)
	}
}
