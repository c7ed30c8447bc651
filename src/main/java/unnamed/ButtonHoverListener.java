/*
 * A single shared mouse listener that sets an AbstractButton's border from its state: padding at
 * rest, a raised bevel on hover, and a lowered bevel while pressed or selected. Each handler reads
 * the button from the event source, so one instance can serve every button it is added to.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

public final class ButtonHoverListener extends MouseAdapter {

	private final static ButtonHoverListener INSTANCE = new ButtonHoverListener();

	public static ButtonHoverListener getInstance() {
		return INSTANCE;
	}

	@Override
	public final void mouseEntered(MouseEvent me) {
		AbstractButton button = (AbstractButton) me.getSource();
		if (!button.isEnabled()) {
			return;
		}
		if (button.isSelected()) {
			return;
		}
		if (button.getModel().isPressed()) {
			button.setBorder(BorderStyles.pressedBorder);
		} else if (me.getModifiers() != InputEvent.BUTTON1_MASK) {
			button.setBorder(BorderStyles.hoverBorder);
		}
	}

	@Override
	public final void mouseExited(MouseEvent me) {
		AbstractButton button = (AbstractButton) me.getSource();
		if (!button.isEnabled()) {
			return;
		}
		if (button.isSelected()) {
			button.setBorder(BorderStyles.pressedBorder);
		} else {
			button.setBorder(BorderStyles.normalBorder);
		}
	}

	@Override
	public final void mousePressed(MouseEvent me) {
		AbstractButton button = (AbstractButton) me.getSource();
		if (!button.isEnabled()) {
			return;
		}
		if (button.isSelected()) {
			return;
		}
		button.setBorder(BorderStyles.pressedBorder);
	}

	/**
	 * There is no enabled check here, so a release also resets the border of a disabled button.
	 */
	@Override
	public final void mouseReleased(MouseEvent me) {
		AbstractButton button = (AbstractButton) me.getSource();
		if (button.isSelected()) {
			button.setBorder(BorderStyles.pressedBorder);
		} else {
			button.setBorder(BorderStyles.normalBorder);
		}
	}
}
