package unnamed;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import resources.bundle.StringUtil;

/**
 * Unix permissions (owner, group and others; read, write and execute), read from a listing
 * ("rwxr-xr-x") and edited as a table or as an octal number ("755").
 */
public class PermissionEntryTarget implements Credential, Cloneable {
	private static final String[] RIGHTS = { "r", "w", "x" };

	private final DefaultTableModel tableModel;

	/** @param permissions the rights as in a listing, with or without the file type letter */
	public PermissionEntryTarget(String permissions) {
		this.tableModel = new DefaultTableModel(new Object[0][], new Object[] { "", StringUtil.tran("Read"),
				StringUtil.tran("Write"), StringUtil.tran("Execute") }) {
			public Class getColumnClass(int column) {
				return column == 0 ? String.class : Boolean.class;
			}

			public boolean isCellEditable(int row, int column) {
				return column > 0;
			}
		};
		String[] who = { StringUtil.tran("Owner"), StringUtil.tran("Group"), StringUtil.tran("Others") };
		String p = permissions == null ? "" : permissions.trim();
		if (p.length() == 10) {
			p = p.substring(1);
		}
		for (int row = 0; row < 3; row++) {
			Object[] line = new Object[4];
			line[0] = who[row];
			for (int col = 0; col < 3; col++) {
				int i = row * 3 + col;
				line[col + 1] = Boolean.valueOf(i < p.length() && p.charAt(i) != '-');
			}
			this.tableModel.addRow(line);
		}
	}

	public TableModel getTableModel() {
		return this.tableModel;
	}

	/** @return the rights as an octal number, e.g. "644" */
	public String getPermissionText() {
		StringBuffer text = new StringBuffer();
		for (int row = 0; row < 3; row++) {
			int digit = 0;
			for (int col = 0; col < 3; col++) {
				if (Boolean.TRUE.equals(this.tableModel.getValueAt(row, col + 1))) {
					digit |= 4 >> col;
				}
			}
			text.append(digit);
		}
		return text.toString();
	}

	/** @param octal the rights as the digits of an octal number, e.g. 755 */
	public void setPermission(int octal) {
		for (int row = 2; row >= 0; row--) {
			int digit = octal % 10;
			octal /= 10;
			for (int col = 0; col < 3; col++) {
				this.tableModel.setValueAt(Boolean.valueOf((digit & (4 >> col)) != 0), row, col + 1);
			}
		}
	}

	/** @return the rights as in a listing, e.g. "rw-r--r--" */
	public String getPermissions() {
		StringBuffer text = new StringBuffer();
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				text.append(Boolean.TRUE.equals(this.tableModel.getValueAt(row, col + 1)) ? RIGHTS[col] : "-");
			}
		}
		return text.toString();
	}

	public Object clone() {
		return new PermissionEntryTarget(this.getPermissions());
	}

	public boolean equals(Object o) {
		return o instanceof PermissionEntryTarget && ((PermissionEntryTarget) o).getPermissions().equals(this.getPermissions());
	}

	public int hashCode() {
		return this.getPermissions().hashCode();
	}

	public String toString() {
		return this.getPermissions();
	}
}
