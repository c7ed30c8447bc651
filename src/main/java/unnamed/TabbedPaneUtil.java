package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/** Keyboard handling of the tabbed dialogs. */
public final class TabbedPaneUtil {
	private TabbedPaneUtil() {
	}

	/**
	 * Binds, on the tabbed pane: Escape to the close action, Ctrl+Tab and
	 * Ctrl+PageDown to the next tab, Ctrl+Shift+Tab and Ctrl+PageUp to the
	 * previous one.
	 *
	 * @param condition JComponent.WHEN_FOCUSED, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT (1)
	 *            or WHEN_IN_FOCUSED_WINDOW
	 */
	public static void installTabHandler(final JTabbedPane tabs, Action closeAction, int condition) {
		InputMap keys = tabs.getInputMap(condition);
		keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
		keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK), "nextTab");
		keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_DOWN_MASK), "nextTab");
		keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK),
				"previousTab");
		keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_DOWN_MASK), "previousTab");
		// Ctrl+Tab is a focus traversal key by default: let the pane have it
		tabs.setFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				java.util.Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0)));
		tabs.setFocusTraversalKeys(java.awt.KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
				java.util.Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK)));
		tabs.getActionMap().put("close", closeAction);
		tabs.getActionMap().put("nextTab", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int n = tabs.getTabCount();
				if (n > 0)
					tabs.setSelectedIndex((tabs.getSelectedIndex() + 1) % n);
			}
		});
		tabs.getActionMap().put("previousTab", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int n = tabs.getTabCount();
				if (n > 0)
					tabs.setSelectedIndex((tabs.getSelectedIndex() + n - 1) % n);
			}
		});
	}
}
