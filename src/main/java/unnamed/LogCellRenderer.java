/*
 * Renders each log entry as its text, using the list's selection colors for selected rows and the
 * list's own colors otherwise. Unselected messages that start with the translated "Error" word get
 * the application's error background instead.
 */
package unnamed;

import static resources.bundle.StringUtil.tran;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class LogCellRenderer extends DefaultListCellRenderer
{
	// ----------------------------------------------------------------------
	LogCellRenderer(ProgressDialog dialog)
	{
	}
	// ----------------------------------------------------------------------
	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// Entries must be strings, or the cast fails; a null value is allowed and shows as empty
		// text without the error color.
		String msg = (String) value;
		if (isSelected)
		{
			setForeground(list.getSelectionForeground());
			setBackground(list.getSelectionBackground());
		}
		else
		{
			setForeground(list.getForeground());
			setBackground(list.getBackground());
			if (msg != null && msg.startsWith(tran("Error")))
				setBackground(AppContext.errorColor);
		}
		setText(msg);
		return this;
	}
	// ----------------------------------------------------------------------
}
