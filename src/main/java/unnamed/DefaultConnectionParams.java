package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Connection settings kept in a map.
 */
public class DefaultConnectionParams implements ConnectionParams {
	/** Time allowed to connect, and to wait for data, in ms. */
	public static final String CONNECTION_TIMEOUT = "http.connection.timeout";

	private final Map<String, Integer> values = new HashMap<String, Integer>();

	public synchronized void setIntParameter(String name, int value) {
		values.put(name, Integer.valueOf(value));
	}

	public synchronized int getIntParameter(String name, int defaultValue) {
		Integer value = values.get(name);
		return value != null ? value.intValue() : defaultValue;
	}
}
