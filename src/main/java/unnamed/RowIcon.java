/*
 * Draws a wrapped icon shifted right by 10 pixels per indentLevel and counts that indent in its
 * reported width.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

final class RowIcon implements javax.swing.Icon {
	Icon icon = null;
	int indentLevel = 0;

	RowIcon(BrowserView browser) {
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// In right-to-left layout the icon is drawn without the shift; level 2 adds 20 pixels.
		if (c.getComponentOrientation().isLeftToRight()) {
			icon.paintIcon(c, g, x + indentLevel * 10, y);
			return;
		}

		icon.paintIcon(c, g, x, y);
	}

	public int getIconWidth() {
		return icon.getIconWidth() + (indentLevel * 10);
	}

	public int getIconHeight() {
		return icon.getIconHeight();
	}
}
