/*
 * Holds the three shared borders that button hover handling swaps between: plain padding, a raised
 * bevel and a lowered bevel.
 */
package unnamed;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class BorderStyles extends JPanel {

	public static Border normalBorder = new EmptyBorder(2, 2, 2, 2);
	public static Border hoverBorder = new CustomBevelBorder(BevelBorder.RAISED);
	public static Border pressedBorder = new CustomBevelBorder(BevelBorder.LOWERED);
}
