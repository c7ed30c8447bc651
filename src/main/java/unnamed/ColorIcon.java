package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** A square filled with a colour, with a dark frame: the swatches of the site colour menu. */
public final class ColorIcon implements Icon {
	private final Color color;
	private final int size;

	public ColorIcon(Color color, int size) {
		this.color = color;
		this.size = size;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(this.color);
		g.fillRect(x, y, this.size - 1, this.size - 1);
		g.setColor(Color.darkGray);
		g.drawRect(x, y, this.size - 1, this.size - 1);
	}

	public int getIconWidth() {
		return this.size;
	}

	public int getIconHeight() {
		return this.size;
	}
}
