package unnamed;

/**
 * The menu on the MAC.
 */
public final class MacApplicationMenu extends com.apple.eawt.Application {
	MainFrame mainFrame = null;

	/**
	 * Creates a menu for OSX.
	 */
	public MacApplicationMenu(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
		// The About and Preferences items are enabled and added before the listener that routes
		// them to mainFrame.
		setEnabledAboutMenu(true);
		addAboutMenuItem();
		setEnabledPreferencesMenu(true);
		addPreferencesMenuItem();
		addApplicationListener(new MacApplicationListener(this));
	}
}
