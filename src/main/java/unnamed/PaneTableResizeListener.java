package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Widens the name column when the table of a pane gets wider than its columns.
 */
final class PaneTableResizeListener extends ComponentAdapter {
	private final FilePanel panel;

	PaneTableResizeListener(FilePanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		FilePanel.widenNameColumn(this.panel, e.getComponent().getWidth());
	}
}
