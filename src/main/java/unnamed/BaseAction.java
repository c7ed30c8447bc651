package unnamed;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Base of the program's actions: label, icon, tooltip, mnemonic and the
 * keystroke that the current keymap gives to the action's keymap id.
 */
public abstract class BaseAction extends AbstractAction {

	/**
	 * @param name the label
	 * @param icon the icon, or null
	 * @param tooltip the tooltip, or null
	 * @param mnemonic the mnemonic key code, or null
	 * @param keymapId the id of the action in the keymap (ClientKeyBindings), or null
	 */
	protected BaseAction(String name, Icon icon, String tooltip, Integer mnemonic, String keymapId) {
		super(name, icon);
		if (tooltip != null) {
			putValue(SHORT_DESCRIPTION, tooltip);
		}
		if (mnemonic != null) {
			putValue(MNEMONIC_KEY, mnemonic);
		}
		if (keymapId != null) {
			setKeyStroke(ClientKeyBindings.getKeyStroke(keymapId));
		}
	}

	/** Also tells the buttons to show isEnabled() again, which subclasses compute (a.setEnabled(a.isEnabled())). */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		firePropertyChange("enabled", null, Boolean.valueOf(isEnabled()));
	}

	/**
	 * Sets the keystroke of this action (shown in menus, used by bindKey).
	 */
	public void setKeyStroke(KeyStroke keyStroke) {
		putValue(ACCELERATOR_KEY, keyStroke);
	}

	/**
	 * Makes the action's keystroke run the action in the component.
	 *
	 * @param condition JComponent.WHEN_FOCUSED (0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT (1)
	 *        or WHEN_IN_FOCUSED_WINDOW (2)
	 */
	public static void bindKey(JComponent component, Action action, int condition) {
		if (component == null || action == null) {
			return;
		}
		KeyStroke keyStroke = (KeyStroke) action.getValue(ACCELERATOR_KEY);
		if (keyStroke == null) {
			return;
		}
		component.getInputMap(condition).put(keyStroke, action);
		component.getActionMap().put(action, action);
	}

	/** Same as bindKey. */
	public static void bind(JComponent component, Action action, int condition) {
		bindKey(component, action, condition);
	}

	/** Same as bindKey. */
	public static void install(JComponent component, Action action, int condition) {
		bindKey(component, action, condition);
	}

	/** Same as bindKey. */
	public static void register(JComponent component, Action action, int condition) {
		bindKey(component, action, condition);
	}

	/** Same as bindKey. */
	public static void registerAction(JComponent component, Action action, int condition) {
		bindKey(component, action, condition);
	}
}
