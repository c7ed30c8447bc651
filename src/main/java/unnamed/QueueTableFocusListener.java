package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Updates the states of the queue actions when the queue table gains or loses the focus.
 */
public final class QueueTableFocusListener implements FocusListener {

	private final QueuePanel panel;

	public QueueTableFocusListener(QueuePanel panel) {
		this.panel = panel;
	}

	public final void focusGained(FocusEvent e) {
		panel.refreshMenuStates();
	}

	public final void focusLost(FocusEvent e) {
		panel.refreshMenuStates();
	}
}
