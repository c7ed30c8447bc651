package unnamed;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Saves the queue and the window state when the program is ended from
 * outside (the system logs out, the process is terminated) rather than by
 * Exit, which saves them itself and then disables this.
 */
public final class ShutdownManager {
	private static final Log log = LogFactory.getLog(ShutdownManager.class);
	private static volatile boolean enabled = false;
	private static boolean installed = false;

	private ShutdownManager() {
	}

	public static synchronized void setEnabled(boolean on) {
		enabled = on;
		if (on && !installed) {
			installed = true;
			Runtime.getRuntime().addShutdownHook(new Thread("Shutdown") {
				public void run() {
					if (enabled) {
						saveState();
					}
				}
			});
		}
	}

	private static void saveState() {
		try {
			QueuePanel queue = AppContext.getInstance().getQueue();
			if (queue != null && AppContext.getInstance().getTransferModel().getRowCount() > 0) {
				queue.autoSaveQueue(false);
			}
			PluginLoader.getInstance().saveSettings();
			Bootstrap.getInstance().recordExit("shutdown", new Date());
		} catch (RuntimeException e) {
			log.error("Saving at shutdown failed: " + e.getMessage(), e);
		}
	}
}
