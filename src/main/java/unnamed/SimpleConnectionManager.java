package unnamed;

/**
 * Opens one connection per request (no pooling) with the settings it holds.
 */
public class SimpleConnectionManager {
	private final DefaultConnectionParams params = new DefaultConnectionParams();

	public ConnectionParams getParams() {
		return params;
	}
}
