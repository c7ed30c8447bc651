package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Starts the queue.
 */
public final class StartQueueAction extends BaseAction {

	private final QueuePanel owner;

	public StartQueueAction(QueuePanel panel) {
		super(StringUtil.tran("Start"), AppContext.runIcon, StringUtil.tran("Start transferring the queue"), null, "queue_start");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.startQueue();
	}
}
