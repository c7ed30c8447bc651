package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Moves the selected items one place up.
 */
public final class MoveUpAction extends BaseAction {

	private final QueuePanel owner;

	public MoveUpAction(QueuePanel panel) {
		super(StringUtil.tran("Move_Up"), null, null, null, "queue_item_move_up");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.moveItemsToTop(); // moveItems(rows, 0): one up
	}
}
