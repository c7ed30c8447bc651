package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the status lines or on the empty part of a pane makes it the active one.
 */
final class PaneActivateMouseListener extends MouseAdapter {
	private final FilePanel panel;

	PaneActivateMouseListener(FilePanel panel) {
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		this.panel.activatePane();
		this.panel.fileTable.requestFocus();
	}
}
