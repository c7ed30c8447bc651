package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Typing in the table of a pane: letters jump to the next file whose name starts with what was
 * typed within the last second.
 */
final class PaneTypeAheadKeyListener extends KeyAdapter {
	private final FilePanel panel;
	private final StringBuilder typed = new StringBuilder();
	private long lastKey;

	PaneTypeAheadKeyListener(FilePanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		if (Character.isISOControl(c) || e.isControlDown() || e.isAltDown() || e.isMetaDown() || this.panel.fileTable.isEditing()) {
			return;
		}
		long now = System.currentTimeMillis();
		if (now - this.lastKey > 1000) {
			this.typed.setLength(0);
		}
		this.lastKey = now;
		this.typed.append(Character.toLowerCase(c));
		String prefix = this.typed.toString();
		FileTable table = this.panel.fileTable;
		int rows = table.getRowCount();
		int start = Math.max(table.getSelectedRow(), 0);
		if (prefix.length() == 1) {
			start++;
		}
		for (int n = 0; n < rows; n++) {
			int row = (start + n) % rows;
			RemoteFile file = (RemoteFile) table.getValueAt(row, 0);
			if (file != null && file.getName() != null && file.getName().toLowerCase().startsWith(prefix)) {
				table.setRowSelectionInterval(row, row);
				WindowUtil.scrollToRow(table, row);
				e.consume();
				return;
			}
		}
	}
}
