package unnamed;

import javax.swing.ToolTipManager;

/**
 * Settings of the main window read before it is built: the window state of
 * the last run (PluginLoader) and the tool tip timing.
 */
public class FrameSettings {

	public void init() {
		PluginLoader.getInstance().load();
		ToolTipManager.sharedInstance().setInitialDelay(500);
		ToolTipManager.sharedInstance().setDismissDelay(10000);
	}
}
