package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Follows the start of the main window: closes the start-up progress once
 * the window is open, and from then on saves the state if the program is
 * ended from outside.
 */
public class StartupListener extends WindowAdapter {

	public StartupListener(MainFrame screen) {
		screen.addWindowListener(this);
	}

	public void windowOpened(WindowEvent e) {
		StartupProgress.getInstance().close();
		ShutdownManager.setEnabled(true);
	}
}
