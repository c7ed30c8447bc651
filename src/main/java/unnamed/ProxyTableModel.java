package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import resources.bundle.StringUtil;

/**
 * The proxies of the global options (row 0 the built-in "None"). Every cell
 * holds the row's {@link ProxyConfig}; {@link EventTableRenderer} shows the
 * column's part of it.
 */
public class ProxyTableModel extends AbstractTableModel {
	static final String[] COLUMNS = { StringUtil.tran("Name"), StringUtil.tran("Type"), StringUtil.tran("Host"),
			StringUtil.tran("Port"), StringUtil.tran("User") };

	private final List proxies;

	public ProxyTableModel(GlobalOptionsDialog dialog, List proxies) {
		this.proxies = proxies;
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	public Class getColumnClass(int column) {
		return ProxyConfig.class;
	}

	public int getRowCount() {
		return proxies.size();
	}

	public Object getValueAt(int row, int column) {
		return proxies.get(row);
	}
}
