package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A double click on a queue item opens it for editing.
 */
public final class TableMouseListener extends MouseAdapter {

	private final QueuePanel panel;

	public TableMouseListener(QueuePanel panel) {
		this.panel = panel;
	}

	public final void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
			int row = panel.getQueueTable().rowAtPoint(e.getPoint());
			if (row >= 0) {
				panel.editQueueItem(row);
			}
		}
	}
}
