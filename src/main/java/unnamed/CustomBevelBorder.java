/*
 * A bevel border drawn one pixel thick instead of BevelBorder's two lines per side. Each paint
 * draws a single outline whose top-left and bottom-right edges take contrasting colors, then
 * restores the origin and color.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.BevelBorder;

public final class CustomBevelBorder extends BevelBorder {

	public CustomBevelBorder(int bevelType) {
		super(bevelType);
	}

	@Override
	protected final void paintRaisedBevel(Component c, Graphics g, int x, int y, int width, int height) {
		try {
			Color oldColor = g.getColor();
			int h = height;
			int w = width;
			g.translate(x, y);
			g.setColor(getHighlightInnerColor(c));
			g.drawLine(0, 0, 0, h - 1); // outer
			g.drawLine(1, 0, w - 1, 0); // outer
			g.setColor(getShadowInnerColor(c));
			g.drawLine(1, h - 1, w - 1, h - 1); // outer
			g.drawLine(w - 1, 1, w - 1, h - 2); // outer
			g.translate(-x, -y);
			g.setColor(oldColor);
		} catch (NullPointerException e) {
		}
	}

	@Override
	protected final void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
		try {
			Color oldColor = g.getColor();
			int h = height;
			int w = width;
			g.translate(x, y);
			g.setColor(getShadowInnerColor(c));
			g.drawLine(0, 0, 0, h - 1); // outer
			g.drawLine(1, 0, w - 1, 0); // outer
			g.setColor(getHighlightOuterColor(c));
			g.drawLine(1, h - 1, w - 1, h - 1); // outer
			g.drawLine(w - 1, 1, w - 1, h - 2); // outer
			g.translate(-x, -y);
			g.setColor(oldColor);
		} catch (NullPointerException e) {
		}
	}
}
