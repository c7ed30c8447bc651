package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Widens the last column of the queue table when its scroll pane grows, so the table
 * fills the pane.
 */
public final class QueueTableResizeListener extends ComponentAdapter {

	private final QueuePanel panel;

	public QueueTableResizeListener(QueuePanel panel) {
		this.panel = panel;
	}

	public final void componentResized(ComponentEvent e) {
		QueuePanel.widenLastColumn(panel, e.getComponent().getWidth());
	}
}
