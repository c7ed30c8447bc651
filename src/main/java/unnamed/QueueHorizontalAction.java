package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import resources.bundle.StringUtil;

/**
 * Queue Position > Side by Side: shows the queue and the log side by side
 * (checked) or as tabs; saved in the options.
 */
public final class QueueHorizontalAction extends BaseAction {

	protected QueueHorizontalAction(MainFrame frame) {
		super(StringUtil.tran("Side by Side"), null, StringUtil.tran("Show the queue and the log side by side"), null, "queue_position_horizontal");
	}

	public final void actionPerformed(ActionEvent e) {
		MainFrame.setMaxConnections(((AbstractButton) e.getSource()).isSelected());
	}
}
