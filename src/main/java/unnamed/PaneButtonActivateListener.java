package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes a pane the active one when its pane button is pressed.
 */
final class PaneButtonActivateListener implements ActionListener {
	private final FilePanel panel;

	PaneButtonActivateListener(FilePanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		this.panel.activatePane();
	}
}
