package unnamed;

import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * The name editor of a file table: ends editing (through the focus listener of the pane) when the
 * editor loses the focus.
 */
public class FileNameEditor extends CellEditor {

	public FileNameEditor(FileTable table, FocusListener focusListener) {
		super(new JTextField());
		this.textField.setFont(table.getFont());
		this.textField.setBorder(javax.swing.BorderFactory.createLineBorder(table.getSelectionBackground()));
		if (focusListener != null) {
			this.textField.addFocusListener(focusListener);
		}
	}
}
