package unnamed;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import resources.bundle.StringUtil;

/** Cells of the distribution table: the distribution by its domain name, yes/no, dates. */
public class DistributionRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		if (value instanceof Cookie)
			value = ((Cookie) value).domainName;
		else if (value instanceof Boolean)
			value = StringUtil.tran(((Boolean) value).booleanValue() ? "Yes" : "No");
		else if (value instanceof Date)
			value = GlobalOptions.getInstance().getDateTimeFormat().format((Date) value);
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
