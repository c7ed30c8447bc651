package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the dividers in proportion when the main window is resized.
 */
final class MainFrameResizeListener extends ComponentAdapter {
	private final MainFrame screen;

	MainFrameResizeListener(MainFrame screen) {
		this.screen = screen;
	}

	public void componentResized(ComponentEvent e) {
		screen.restoreDividerLocations();
	}
}
