package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window exits the program (after a confirmation while
 * the queue transfers).
 */
final class MainFrameWindowCloseListener extends WindowAdapter {
	private final MainFrame screen;

	MainFrameWindowCloseListener(MainFrame screen) {
		this.screen = screen;
	}

	public void windowClosing(WindowEvent e) {
		screen.exit(false);
	}
}
