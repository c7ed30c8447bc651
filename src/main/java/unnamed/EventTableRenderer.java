package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Cells of the proxy table of the global options; the default proxy's row is bold. */
public class EventTableRenderer extends DefaultTableCellRenderer {
	/** Labels of the proxy types 1..6 (as in the proxy dialog). */
	private static final String[] TYPES = { "", "HTTP", "SOCK 4", "SOCK 5", "FTP OPEN", "FTP SITE" };

	private final GlobalOptionsDialog dialog;

	public EventTableRenderer(GlobalOptionsDialog dialog) {
		this.dialog = dialog;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		String text = "";
		boolean isDefault = false;
		if (value instanceof ProxyConfig) {
			ProxyConfig p = (ProxyConfig) value;
			isDefault = p.getName() != null && p.getName().equals(dialog.activeModeAddress);
			switch (column) {
			case 0:
				text = p.getName();
				break;
			case 1:
				text = p.getType() >= 1 && p.getType() <= TYPES.length ? TYPES[p.getType() - 1] : "";
				break;
			case 2:
				text = p.getHost();
				break;
			case 3:
				text = p.getType() == ProxyConfig.NONE ? "" : String.valueOf(p.getPort());
				break;
			default:
				text = p.getUsername();
				break;
			}
		}
		super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
		setFont(isDefault ? table.getFont().deriveFont(Font.BOLD) : table.getFont());
		return this;
	}
}
