package crossftp.ui;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import unnamed.AppPaths;
import unnamed.FrameSettings;
import unnamed.FtpSession;
import unnamed.MainFrame;

/**
 * Starts the program: loads the settings, builds the main window with the
 * tabs of the last run, shows it and starts the background work.
 */
public final class MainFrameWindow {
	private static final Log log = LogFactory.getLog(MainFrameWindow.class);

	/** Whether the steps of the start are shown in the start-up progress window. */
	public static boolean showProgress = true;

	/** How often idle sessions are checked (anti-idle commands, disconnection after the set time). */
	private static final long IDLE_CHECK_PERIOD = 1000;

	private MainFrameWindow() {
	}

	public static void main(String[] args) throws Exception {
		AppPaths.startup();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// the main screen is its own window: null host and content pane
				MainFrame screen = new MainFrame(null, null, new FrameSettings());
				screen.restoreTabs();
				screen.setLocationRelativeTo(null);
				screen.setVisible(true);
			}
		});
		MainFrame.startBackgroundTask();
		Timer idleTimer = new Timer("Idle sessions", true);
		idleTimer.schedule(new TimerTask() {
			public void run() {
				try {
					FtpSession.disconnectIdleSessions();
				} catch (RuntimeException e) {
					log.error("Idle session check failed: " + e.getMessage(), e);
				}
			}
		}, IDLE_CHECK_PERIOD, IDLE_CHECK_PERIOD);
	}
}
