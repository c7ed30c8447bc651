package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Moves the selected items to the top of the queue.
 */
public final class MoveFirstAction extends BaseAction {

	private final QueuePanel owner;

	public MoveFirstAction(QueuePanel panel) {
		super(StringUtil.tran("Move to Top"), null, null, null, "queue_item_move_top");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.moveItemsDown(); // moveItems(rows, 2): to the top
	}
}
