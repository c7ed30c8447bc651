package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Filters the listing of a pane again while the filter text is typed.
 */
final class PaneFilterTextListener implements DocumentListener {
	private final FilePanel panel;

	PaneFilterTextListener(FilePanel panel) {
		this.panel = panel;
	}

	private void changed() {
		String text = this.panel.filterField.getText();
		this.panel.setFilterText(text);
		if (this.panel.getCurrentFile() != null) {
			this.panel.updateSelection();
		}
	}

	public void insertUpdate(DocumentEvent e) {
		changed();
	}

	public void removeUpdate(DocumentEvent e) {
		changed();
	}

	public void changedUpdate(DocumentEvent e) {
		changed();
	}
}
