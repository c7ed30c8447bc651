package unnamed;

/**
 * Counts how many scoped entries are open for it.
 */
final class Tracker {
	private int open;

	static void enterScope(Tracker tracker) {
		if (tracker != null) {
			synchronized (tracker) {
				tracker.open++;
			}
		}
	}

	static void exitScope(Tracker tracker) {
		if (tracker != null) {
			synchronized (tracker) {
				if (tracker.open > 0)
					tracker.open--;
			}
		}
	}

	synchronized int getOpenCount() {
		return open;
	}
}
