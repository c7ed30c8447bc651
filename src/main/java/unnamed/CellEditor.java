package unnamed;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits a file name in place. The editor starts only when renaming was asked for (not on a plain
 * click or key), and then selects the name without its extension.
 */
public class CellEditor extends DefaultCellEditor {
	/** True while a rename asked for editing. */
	private boolean renaming;

	protected final JTextField textField;

	public CellEditor(JTextField textField) {
		super(textField);
		this.textField = textField;
		setClickCountToStart(Integer.MAX_VALUE);
	}

	public final void setRenaming(boolean renaming) {
		this.renaming = renaming;
	}

	public final boolean isRenaming() {
		return this.renaming;
	}

	@Override
	public boolean isCellEditable(java.util.EventObject event) {
		return this.renaming;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
		String name = value instanceof RemoteFile ? ((RemoteFile) value).getName() : value == null ? "" : value.toString();
		return super.getTableCellEditorComponent(table, name, selected, row, column);
	}

	/** Selects the name without its extension, and gives the editor the focus. */
	public final void selectText() {
		String text = this.textField.getText();
		int dot = text.lastIndexOf('.');
		this.textField.requestFocusInWindow();
		this.textField.select(0, dot > 0 ? dot : text.length());
	}
}
