package unnamed;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Binds the key strokes of actions to a component.
 */
public final class ActionBindingUtil {

	private ActionBindingUtil() {
	}

	/**
	 * Makes the action's accelerator key run the action in the component.
	 *
	 * @param condition JComponent.WHEN_FOCUSED (0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT (1)
	 *        or WHEN_IN_FOCUSED_WINDOW (2)
	 */
	public static void bindAction(JComponent component, Action action, int condition) {
		BaseAction.bindKey(component, action, condition);
	}
}
