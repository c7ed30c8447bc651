package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Moves the selected items to the bottom of the queue.
 */
public final class MoveLastAction extends BaseAction {

	private final QueuePanel owner;

	public MoveLastAction(QueuePanel panel) {
		super(StringUtil.tran("Move to Bottom"), null, null, null, "queue_item_move_bottom");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.moveItemsToBottom(); // moveItems(rows, 3): to the bottom
	}
}
