package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Widens the name column when the table of a pane gets wider than its columns.
 */
final class NdClosure2 extends ComponentAdapter {
	private final FilePanel panel;

	NdClosure2(FilePanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		FilePanel.access$800(this.panel, e.getComponent().getWidth());
	}
}
