package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Clears the queue of every item that is not running.
 */
public final class ClearAllAction extends BaseAction {

	private final QueuePanel owner;

	public ClearAllAction(QueuePanel panel) {
		super(StringUtil.tran("Clear"), null, StringUtil.tran("Remove all the items that are not running"), null, null);
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.clearQueue();
	}
}
