package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A session's status stream: passes every log line on to the owner (when it
 * is a Logger, e.g. the status panel of the pane using the session) and to
 * the added listeners.
 */
public class StatusLog implements Logger {
	private final List<Logger> listeners = new CopyOnWriteArrayList<Logger>();
	private volatile Cancelable owner;

	public final void addListener(Logger listener) {
		if (listener != null && listener != this && !listeners.contains(listener))
			listeners.add(listener);
	}

	public final void removeListener(Logger listener) {
		listeners.remove(listener);
	}

	/**
	 * Sets who the session currently works for; its output goes there
	 * if it is a Logger.
	 */
	public final void setOwner(Cancelable owner) {
		this.owner = owner;
	}

	/** Releases the owner and all listeners. */
	public final void reset() {
		owner = null;
		listeners.clear();
	}

	public final void info(String message) {
		saveState(message);
	}

	@Override
	public final void setLine(String line) {
		for (Logger target : targets())
			target.setLine(line);
	}

	@Override
	public final void appendBuffer(String message) {
		for (Logger target : targets())
			target.appendBuffer(message);
	}

	@Override
	public final void saveBuffer(String message) {
		for (Logger target : targets())
			target.saveBuffer(message);
	}

	@Override
	public final void saveState(String message) {
		for (Logger target : targets())
			target.saveState(message);
	}

	private List<Logger> targets() {
		Cancelable current = owner;
		if (!(current instanceof Logger) || current == this || listeners.contains(current))
			return listeners;
		List<Logger> result = new ArrayList<Logger>(listeners);
		result.add((Logger) current);
		return result;
	}
}
