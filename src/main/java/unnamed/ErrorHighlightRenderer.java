/*
 * A list renderer that uses the configured table font and colors rows whose text begins with the
 * translated word Error in the application's error color.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import resources.bundle.StringUtil;

final class ErrorHighlightRenderer extends DefaultListCellRenderer {

	ErrorHighlightRenderer(LogBrowser o) {
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.setFont(GlobalOptions.getInstance().getTableFont());
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value != null && value.toString().startsWith(StringUtil.tran("Error"))) {
			// Other rows keep the colors the superclass just set, since it sets the background
			// again on every call.
			setBackground(AppContext.errorColor);
		}
		return this;
	}
}
