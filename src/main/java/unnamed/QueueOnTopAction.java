package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import resources.bundle.StringUtil;

/**
 * Queue Position > Bottom: puts the queue and log panel below the panes
 * (checked) or above them; saved in the options.
 */
public final class QueueOnTopAction extends BaseAction {
	private final MainFrame frame;

	protected QueueOnTopAction(MainFrame frame) {
		super(StringUtil.tran("Bottom"), null, StringUtil.tran("Show the queue below the panes"), null, "queue_position_bottom");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		frame.setQueueOnTop(((AbstractButton) e.getSource()).isSelected());
	}
}
