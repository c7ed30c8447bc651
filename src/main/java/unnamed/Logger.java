package unnamed;

/**
 * Sink of a session's protocol log: the commands sent, the replies received,
 * errors and status messages. Implementors provide the four primitives; the
 * other methods are the names the callers use for them.
 */
public interface Logger {
	/** A command sent to the server; starts a new entry. */
	public void setLine(String line);

	/** A reply or further line belonging to the current entry. */
	public void appendBuffer(String message);

	/** An error message. */
	public void saveBuffer(String message);

	/** A status message. */
	public void saveState(String message);

	public default void add(String line) {
		setLine(line);
	}

	public default void addLine(String line) {
		setLine(line);
	}

	public default void append(String message) {
		appendBuffer(message);
	}

	public default void setResult(String result) {
		appendBuffer(result);
	}

	public default void error(String message) {
		saveBuffer(message);
	}

	public default void addError(String message) {
		saveBuffer(message);
	}

	public default void status(String message) {
		saveState(message);
	}
}
