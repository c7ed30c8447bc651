/*
 * Handles the macOS application menu's About, Quit and Preferences events by calling into the main
 * frame, and marks each event handled.
 */
package unnamed;

final class MacApplicationListener extends com.apple.eawt.ApplicationAdapter {
	private MacApplicationMenu app;

	/**
	 * Constructor.
	 */
	MacApplicationListener(MacApplicationMenu app) {
		this.app = app;
	}

	public void handleAbout(com.apple.eawt.ApplicationEvent e) {
		MainFrame.showAbout();
		e.setHandled(true);
	}

	public void handleQuit(com.apple.eawt.ApplicationEvent e) {
		app.mainFrame.exit(true);
		e.setHandled(true);
	}

	public void handlePreferences(com.apple.eawt.ApplicationEvent e) {
		app.mainFrame.showGlobalOptions();
		e.setHandled(true);
	}
}
