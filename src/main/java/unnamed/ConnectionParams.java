package unnamed;

/**
 * Settings of the HTTP connections of a WebClient, by name
 * (e.g. "http.connection.timeout" in ms).
 */
public interface ConnectionParams {
	public void setIntParameter(String name, int value);

	public int getIntParameter(String name, int defaultValue);
}
