package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the speed monitor window unchecks its menu item and stops it.
 */
final class MainFrameSpeedMonitorCloseListener extends WindowAdapter {
	private final MainFrame screen;

	MainFrameSpeedMonitorCloseListener(MainFrame screen) {
		this.screen = screen;
	}

	public void windowClosing(WindowEvent e) {
		screen.speedMenuItem.setSelected(false);
		screen.showSpeedMonitor(false);
	}
}
