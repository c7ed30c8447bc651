package unnamed;

/**
 * An entry that can be entered and exited; tracks whether it is active.
 */
class BaseEntry {
	private int depth;

	public void enter() {
		depth++;
	}

	public void exit() {
		if (depth > 0)
			depth--;
	}

	public boolean isActive() {
		return depth > 0;
	}
}
