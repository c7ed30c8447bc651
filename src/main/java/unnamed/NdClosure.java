package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes a pane the active one when its pane button is pressed.
 */
final class NdClosure implements ActionListener {
	private final FilePanel panel;

	NdClosure(FilePanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		this.panel.activatePane();
	}
}
