package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Widens the last column of the queue table when its scroll pane grows, so the table
 * fills the pane.
 */
public final class UDClosure extends ComponentAdapter {

	private final QueuePanel panel;

	public UDClosure(QueuePanel panel) {
		this.panel = panel;
	}

	public final void componentResized(ComponentEvent e) {
		QueuePanel.access$800(panel, e.getComponent().getWidth());
	}
}
