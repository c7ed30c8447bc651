package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs the registered listeners when an event of the queue happens (it
 * starts, or it has no more work).
 */
public class EventNotifier {
	private static final Log log = LogFactory.getLog(EventNotifier.class);

	private final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();

	public void addListener(Runnable listener) {
		listeners.add(listener);
	}

	public void removeListener(Runnable listener) {
		listeners.remove(listener);
	}

	public void notifyListeners() {
		for (Runnable listener : listeners) {
			try {
				listener.run();
			} catch (RuntimeException e) {
				log.error(e.getMessage(), e);
			}
		}
	}
}
