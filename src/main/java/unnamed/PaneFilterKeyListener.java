package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys of the filter box: Escape clears the filter; Escape, Enter and Down go back to the table.
 */
final class PaneFilterKeyListener extends KeyAdapter {
	private final FilePanel panel;

	PaneFilterKeyListener(FilePanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
			case KeyEvent.VK_ESCAPE:
				this.panel.filterField.setText("");
				this.panel.fileTable.requestFocus();
				break;
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_DOWN:
				this.panel.fileTable.requestFocus();
				break;
			default:
				break;
		}
	}
}
