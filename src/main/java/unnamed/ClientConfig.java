package unnamed;

/**
 * Default service endpoints and the name of the storage client's configuration.
 */
public final class ClientConfig {
	public static final String S3_ENDPOINT = org.jets3t.service.Constants.S3_DEFAULT_HOSTNAME;
	public static final String GCS_ENDPOINT = org.jets3t.service.Constants.GS_DEFAULT_HOSTNAME;
	/** Name of the default jets3t properties. */
	public static final String DEFAULT = org.jets3t.service.Constants.JETS3T_PROPERTIES_FILENAME;

	private ClientConfig() {
	}
}
