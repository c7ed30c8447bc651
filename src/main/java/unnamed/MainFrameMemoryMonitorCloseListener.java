package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the memory monitor window unchecks its menu item and stops it.
 */
final class MainFrameMemoryMonitorCloseListener extends WindowAdapter {
	private final MainFrame screen;

	MainFrameMemoryMonitorCloseListener(MainFrame screen) {
		this.screen = screen;
	}

	public void windowClosing(WindowEvent e) {
		screen.monitorMenuItem.setSelected(false);
		screen.showMemoryMonitor(false);
	}
}
