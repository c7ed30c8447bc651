package unnamed;

/**
 * A file node has no path where one is needed.
 */
public class NullPathException extends RuntimeException {
	public NullPathException() {
		super("The path is null");
	}
}
