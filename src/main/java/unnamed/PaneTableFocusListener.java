package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Makes a pane the focused one when its table gets the focus, and repaints the selection.
 */
final class PaneTableFocusListener implements FocusListener {
	private final FilePanel panel;

	PaneTableFocusListener(FilePanel panel) {
		this.panel = panel;
	}

	public void focusGained(FocusEvent e) {
		if (AppContext.getInstance().getFocusedPane() != this.panel) {
			this.panel.activatePane();
		}
		this.panel.fileTable.repaint();
	}

	public void focusLost(FocusEvent e) {
		this.panel.fileTable.repaint();
	}
}
