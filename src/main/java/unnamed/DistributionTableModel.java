package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The distributions of the distribution list ({@link Cookie}s, streaming ones
 * being {@link FolderItem}s), shown through the delivery, status and text
 * filters. Column 1 holds the distribution itself. Callers change
 * {@link #rows} and the filter fields, then call {@link #applyFilter()}.
 */
public class DistributionTableModel extends AbstractTableModel {
	/** All distributions. */
	public final List rows = new ArrayList();
	/** 0 any, 1 streaming, 2 download. */
	public int deliveryFilterIndex;
	/** 0 any, 1 enabled, 2 disabled. */
	public int statusFilterIndex;
	/** Text that the domain name, comment or origin must contain; empty for any. */
	public String searchText = "";

	private final List shown = new ArrayList();

	public int getColumnCount() {
		return DistributionListDialog.columnNames.length;
	}

	public String getColumnName(int column) {
		return DistributionListDialog.columnNames[column];
	}

	public Class getColumnClass(int column) {
		return Object.class;
	}

	public int getRowCount() {
		return shown.size();
	}

	public Cookie getDistribution(int row) {
		return (Cookie) shown.get(row);
	}

	public Object getValueAt(int row, int column) {
		Cookie c = getDistribution(row);
		DistributionConfig config = c.config;
		switch (column) {
		case 0:
			return c instanceof FolderItem ? "Streaming" : "Download";
		case 1:
			return c;
		case 2:
			return config == null ? "" : config.comment;
		case 3:
			return origins(c);
		case 4:
			return c.status;
		case 5:
			return Boolean.valueOf(config != null && config.enabled);
		default:
			return c.lastModified;
		}
	}

	private static String origins(Cookie c) {
		StringBuilder sb = new StringBuilder();
		if (c.config != null && c.config.origins != null)
			for (int i = 0; i < c.config.origins.length; i++)
				sb.append(i > 0 ? ", " : "").append(c.config.origins[i].domainName);
		return sb.toString();
	}

	public void setRows(List distributions) {
		rows.clear();
		rows.addAll(distributions);
		applyFilter();
	}

	public void clearRows() {
		rows.clear();
		applyFilter();
	}

	/** Shows the rows that pass the filters. */
	public void applyFilter() {
		shown.clear();
		String text = searchText == null ? "" : searchText.toLowerCase();
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Cookie c = (Cookie) it.next();
			boolean streaming = c instanceof FolderItem;
			if (deliveryFilterIndex == 1 && !streaming || deliveryFilterIndex == 2 && streaming)
				continue;
			boolean enabled = c.config != null && c.config.enabled;
			if (statusFilterIndex == 1 && !enabled || statusFilterIndex == 2 && enabled)
				continue;
			if (text.length() > 0) {
				String all = (c.domainName + " " + (c.config == null ? "" : c.config.comment) + " " + origins(c))
						.toLowerCase();
				if (all.indexOf(text) < 0)
					continue;
			}
			shown.add(c);
		}
		fireTableDataChanged();
	}
}
