package unnamed;

/** A directory comparison failed (a folder could not be listed). */
public class SyncException extends Exception {
	public SyncException(String message) {
		super(message);
	}
}
