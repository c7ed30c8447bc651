package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import resources.bundle.StringUtil;

/** Rows of the queue thread colors list: "Thread n" with a swatch of its color. */
public class ThreadColorCellRenderer extends DefaultListCellRenderer {
	public ThreadColorCellRenderer(GlobalOptionsDialog dialog) {
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, StringUtil.tran("Thread") + " " + (index + 1), index, isSelected,
				cellHasFocus);
		final Color color = value instanceof Color ? (Color) value : null;
		setIcon(color == null ? null : new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(color);
				g.fillRect(x, y, 24, 12);
				g.setColor(Color.GRAY);
				g.drawRect(x, y, 24, 12);
			}

			public int getIconWidth() {
				return 25;
			}

			public int getIconHeight() {
				return 13;
			}
		});
		return this;
	}
}
