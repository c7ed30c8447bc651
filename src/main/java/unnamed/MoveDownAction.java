package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Moves the selected items one place down.
 */
public final class MoveDownAction extends BaseAction {

	private final QueuePanel owner;

	public MoveDownAction(QueuePanel panel) {
		super(StringUtil.tran("Move_Down"), null, null, null, "queue_item_move_down");
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.moveItemsUp(); // moveItems(rows, 1): one down
	}
}
